/*
 * Backs the contact list with one row per CallLogEntry, showing the name, the number, a photo
 * badge, and a letter header on the first row of each section. The constructor walks the list once
 * to map each section label to the index of its first entry, then hands that map to the
 * QuickAlphabeticBar so the bar can jump to a section. Section labels come from each entry's
 * location, which ContactQueryHandler fills with the phone sort key. The list is expected in
 * sort-key order, so the rows for each label sit together.
 */
package com.cn.rennevel.view.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.cn.rennevel.R;
import com.cn.rennevel.calling.CallLogEntry;
import com.cn.rennevel.view.ui.QuickAlphabeticBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class ContactAdapter extends BaseAdapter {
	
	private Context context;
	
	/**
	 * Caller's list, kept by reference rather than copied, so removeItem also changes the list the
	 * caller holds.
	 */
	private List contacts;
	private LayoutInflater inflater;
	
	/**
	 * Maps each section label to the index of its first row in contacts; only the first occurrence
	 * is stored.
	 */
	private HashMap sectionPositions;	
	
	private String[] sectionLabels;
	
	public ContactAdapter(Context context, List contacts, QuickAlphabeticBar alphabeticBar) {
		
		super();
		
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.contacts = contacts;
		
		this.sectionPositions = new HashMap();
		
		this.sectionLabels = new String[contacts.size()]; 
		
		// For locations "alice", "Bob", "bill" and "9x", the labels are A, B, B and #, so the map
		// becomes A to 0, B to 1 and # to 3.
		for (int i = 0; i < contacts.size(); ++i) {
			String headerText = getSectionLabel(((CallLogEntry) contacts.get(i)).getLocation());
			if (!sectionPositions.containsKey(headerText)) {
				sectionPositions.put(headerText, i);
			}
		}
		
		Set sectionKeys = sectionPositions.keySet();
		ArrayList keyList = new ArrayList(sectionKeys);
		Collections.sort(keyList);
		sectionLabels = new String[keyList.size()];
		keyList.toArray(sectionLabels);		

		alphabeticBar.setSectionPositions(sectionPositions);
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void removeItem(int position){
		contacts.remove(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		RowHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.contact_list_item, null);

			holder = new RowHolder();

			holder.photoView = (QuickContactBadge) view.findViewById(R.id.contactPhoto);
			holder.headerView = (TextView) view.findViewById(R.id.header);
			holder.nameView = (TextView) view.findViewById(R.id.contactName);
			holder.phoneView = (TextView) view.findViewById(R.id.contactPhoneNumber);
			
			view.setTag(holder);
		} else {
			holder = (RowHolder) view.getTag();
		}

		CallLogEntry info = (CallLogEntry) contacts.get(position);
		String name = info.getName();
		String number = info.getNumber();
		
		holder.nameView.setText(name);
		holder.phoneView.setText(number);
		
	    // The query handler stores the contact's lookup key in the call-type field, so the id and
	    // that key together form the badge's lookup URI.
	    Uri lookupUri = Contacts.getLookupUri(info.getId(), info.getCallType());

		
	    holder.photoView.assignContactUri(lookupUri );
	    // The call-time field holds the photo id; a value of 0 shows the default drawable instead
	    // of reading a photo stream.
	    if(0==info.getCallTime()){
	    	holder.photoView.setImageResource(R.drawable.main_contact_list);
	    }else{
	     
	    	
	        Uri uri =  ContentUris.withAppendedId(Contacts.CONTENT_URI, info.getId());  
	        
	     InputStream input =  Contacts.openContactPhotoInputStream(context.getContentResolver(), uri); 
	      
	        Bitmap contactPhoto = BitmapFactory.decodeStream(input);
	        if (input != null) {
	        	try {
	        		input.close();
	        	} catch (IOException e) {
	        	}
	        }
	        holder.photoView.setImageBitmap(contactPhoto); 

	    }
	    
		String sectionLabel = getSectionLabel(info.getLocation());
        String previousLabel;
        // Position 0 is compared against a single space, which no label equals, so the first row
        // always shows its header.
        if (position - 1 >= 0) {
        	previousLabel = getSectionLabel(((CallLogEntry) contacts.get(position - 1))
        							.getLocation());
        } else {
       		previousLabel = " ";
        }

        if (!previousLabel.equals(sectionLabel)) {
			holder.headerView.setVisibility(View.VISIBLE);
			holder.headerView.setText(sectionLabel);
        } else {
			holder.headerView.setVisibility(View.GONE);
        }
		
		return view;
	}
	
	/**
	 * Maps a location to its section: null or blank gives "#", a leading ASCII letter gives that
	 * letter upper-cased, and anything else gives "#"; for example " zoe" gives "Z" and "9abc"
	 * gives "#".
	 */
	private String getSectionLabel(String location) {
		String label = null;
		
		if (location == null) {
			label = "#";
		} else if (location.trim().length() == 0){
			label = "#";
		} else {
			String headChar = location.trim().substring(0, 1);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(headChar).matches())
				label = headChar.toUpperCase();
			else
				label = "#";            			
		}
		
		return label;		
	}
}
