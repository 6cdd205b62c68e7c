/*
 * Filterable list of contacts in which tapping a row or its call button dials that contact's
 * number. setContacts installs one list as both the full source and the visible list.
 * ContactFilter later replaces only the visible list, so getCount, getItem and getView follow the
 * latest filter while the source stays whole.
 */
package com.cn.rennevel.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.rennevel.R;
import com.cn.rennevel.calling.CallLogEntry;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter implements Filterable {

	
	Context context;
    private LayoutInflater inflater;
    /**
     * Rows currently shown; starts empty, so getCount is 0 until setContacts runs.
     */
    List contacts;
    /**
     * Unfiltered list that every filter pass searches.
     */
    List   sourceList;
    /**
     * Last filter constraint, written by ContactFilter.
     */
    String filterText ;
    public ContactListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        contacts = new  ArrayList();
        this.context=context;
    }
    
  
    public void setContacts(List contacts) {
    	this.sourceList = contacts;
    	this.contacts=this.sourceList;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    public CallLogEntry getContact(int position) {
        return (CallLogEntry)contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        final ContactHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lebo_contact_list_row, parentView, false);

            holder = new ContactHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.contactName);

            holder.infoView = (TextView) convertView.findViewById(R.id.contactPhoneNumber);

            holder.callButton = (TextView) convertView.findViewById(R.id.callButton);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.backCLS);
        } else {
            holder = (ContactHolder) convertView.getTag();
        }

        // Listeners are rebound on every call because a recycled row may now show a different
        // contact.
        final CallLogEntry contact = (CallLogEntry) contacts.get(position);
        bindCallListener(holder.callButton, contact, position);
        bindCallListener(holder.container, contact, position);
        
        holder.nameView.setText(contact.getName());
      
        // The number is wrapped in a font tag so it renders in a fixed dark grey.
        holder.infoView.setText(Html.fromHtml("<font color='#252525'>" + contact.getNumber() + "</font>"));

        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Each call builds a fresh ContactFilter bound to this adapter.
     */
    @Override public Filter getFilter() {
    	return new
    	ContactFilter(this);
    }

    private void bindCallListener(View view, CallLogEntry info, int position) {
    	view.setOnClickListener(new DialClickListener(this, info));
    }
}
