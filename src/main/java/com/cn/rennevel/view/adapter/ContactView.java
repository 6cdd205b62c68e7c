/*
 * Drives the contacts screen: it loads contacts, fills the list with a ContactAdapter and the side
 * QuickAlphabeticBar, and handles row menus and deletion. initViews must run first, because it
 * finds the views and creates the query handler that queryContacts uses. Results arrive in
 * ContactQueryHandler, which calls showContacts. A row tap goes through ItemClickListener to
 * showMenu, whose ItemMenuListener may call confirmDelete, whose DeleteConfirmListener removes the
 * row from the adapter. GroupChangeReceiver reloads either every contact or one group's members.
 */
package com.cn.rennevel.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.cn.rennevel.R;
import com.cn.rennevel.calling.CallLogEntry;
import com.cn.rennevel.calling.CounterHolder;
import com.cn.rennevel.view.ui.QuickAlphabeticBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactView implements View.OnClickListener {

	/**
	 * Current adapter, replaced by every showContacts call; the click and delete listeners read
	 * it.
	 */
	ContactAdapter adapter;
	
	Context context;
	Activity activity;
	
	private ListView listView;
	private AsyncQueryHandler queryHandler;
	
	/**
	 * Contacts from the last full query; ContactQueryHandler replaces this list, and the adapter
	 * holds it by reference.
	 */
	List contacts;
	Map contactsById = null;
	
	private QuickAlphabeticBar alphabeticBar;
	
	private View rootView;
	private Button actionButton;
	
	/**
	 * ItemMenuListener acts on the chosen index, so reordering these labels changes which action
	 * each one runs.
	 */
	String[] menuItems = new String[] { "拨打电话", "邀请加入乐拨", "查看详细","移出群组","删除"};
	
	/**
	 * Intent action that GroupChangeReceiver compares against before reloading.
	 */
	String actionSetDefaultSig = "SET_DEFAULT_SIG";
	
	public static String[] threadIdColumns = new String[] { "thread_id" };
	
	private GroupChangeReceiver receiver = null;
	
	public ContactView(Context context, View rootView) {
		super();
		
		this.context = context;
		this.rootView = rootView;
		this.activity = (Activity) context;
	}

	public void initViews() {
		
		actionButton = (Button) activity.findViewById(R.id.menuButton);
		
		listView = (ListView) activity.findViewById(R.id.contactList);
		alphabeticBar = (QuickAlphabeticBar) activity.findViewById(R.id.fast_scroller);
		
		queryHandler = new ContactQueryHandler(this,
				activity.getContentResolver());
		queryContacts();
	}

	final void queryContacts() {
		Uri contentUri = Phone.CONTENT_URI;
		// The column order is fixed, because ContactQueryHandler and loadContact read columns 1 to
		// 6 by index.
		String[] projection = new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID, Phone.PHOTO_ID, Contacts.LOOKUP_KEY };
		// Sorting by the localized sort key keeps each section's rows together, which
		// ContactAdapter's headers and section map rely on.
		String orderBy = Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc";
		queryHandler.startQuery(0, null, contentUri, projection, null, null, orderBy);	
	}

	void showContacts(List contacts) {
		
		adapter = new ContactAdapter(context, contacts, alphabeticBar);
		listView.setAdapter(adapter);
		
		alphabeticBar.setActivity(activity);
		alphabeticBar.setListView(listView);
		// The bar height is taken from its current layout height, which is 0 if the bar has not
		// been laid out yet.
		alphabeticBar.setBarHeight(alphabeticBar.getHeight());
		alphabeticBar.setVisibility(View.VISIBLE);

		listView.setOnItemClickListener(new ItemClickListener(this));
	}
	
	final void showMenu(String[] menuItems, CallLogEntry info, int position) {
		
	    new AlertDialog.Builder(context).setTitle(info.getName())
			.setItems(menuItems, new ItemMenuListener(this, info, position)).show();
	}

	final void confirmDelete(int contactId, int position){
		
		new AlertDialog.Builder(context)  
		.setIcon(R.drawable.ic_launcher)  
		.setTitle("是否删除此联系人")  
		.setPositiveButton("确定", new DeleteConfirmListener(this, contactId,
				position))  
		.setNegativeButton("取消", new CancelListener(this))  
		.show();
	}
	
	/**
	 * Loads one group's members synchronously in two steps: group-membership data rows whose
	 * DATA1, the group row id, equals the bean's count give raw contact ids, and those raw
	 * contacts then give contact ids, each loaded through loadContact.
	 */
	void loadGroupMembers(CounterHolder groupbean) {
		Uri uri = Data.CONTENT_URI;
		String[] projection = new String[] { Data.RAW_CONTACT_ID };
		Cursor cursor = activity.getContentResolver().query(uri, projection,
				ContactsContract.Data.MIMETYPE + " = '"
						+ GroupMembership.CONTENT_ITEM_TYPE
						+ "' AND "+ ContactsContract.Data.DATA1+"="+groupbean.getCount() , null, ContactsContract.Data.DATA1+" asc");
		// The leading 0 keeps the IN list valid SQL when the group is empty, as in "_id IN ( 0)",
		// and gives "_id IN ( 0,12,15)" for two members.
		StringBuilder strFriendID = new StringBuilder("_id IN ( 0");
		while (cursor.moveToNext()) {
			strFriendID.append(',').append(cursor.getLong(0));
		}
		cursor.close();
		strFriendID.append(')');
		 cursor = activity.getContentResolver().query(RawContacts.CONTENT_URI, new String[]{RawContacts.CONTACT_ID}, strFriendID.toString(),null, "display_name  COLLATE LOCALIZED asc ");
		 
		// Keying a map by contact id drops duplicates when several raw contacts belong to one
		// contact.
		Map idTable = new HashMap();
        while (cursor.moveToNext()) {
        	idTable.put(cursor.getInt(0), 1);
        }
        cursor.close();
        Iterator it=idTable.keySet().iterator();
        List contacts= new ArrayList();
        while(it.hasNext())
        {
        	int id = (int) it.next();
           CallLogEntry contact= this.loadContact(id);
           contacts.add(contact);
        	
        }
        showContacts(contacts);

		
	}
	/**
	 * Returns the entry built from this contact's last phone row, or null when it has none;
	 * whenever rows exist, it also replaces the contacts field with a new empty list.
	 */
	private CallLogEntry loadContact( int contactId) {
		CallLogEntry contact = null;
		Uri contentUri = Phone.CONTENT_URI;
		String[] projection = new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID, Phone.PHOTO_ID, Contacts.LOOKUP_KEY };
		
		Cursor cursor = activity.getContentResolver().query(contentUri, projection, Phone.CONTACT_ID + " = " + contactId, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			contacts = new ArrayList();

			cursor.moveToFirst();

			for (int index = 0; index < cursor.getCount(); index++) {
				cursor.moveToPosition(index);
				
				String name = cursor.getString(1);
				String number = cursor.getString(2);
				String sortKey = cursor.getString(3);
				int id = cursor.getInt(4);
				Long photoId = cursor.getLong(5);
				String lookUpKey = cursor.getString(6);
							
	            contact = new CallLogEntry();
				contact.setName(name);
				contact.setNumber(number);
				contact.setLocation(sortKey);
				contact.setId(id);
				contact.setCallTime(photoId);
				contact.setCallType(lookUpKey);
			} 
		}
		cursor.close();
		return contact;

	}

	@Override
	public void onClick(View view) {
	}	

	/**
	 * owner must be set before any broadcast arrives, since onReceive reads its action string and
	 * calls its reload methods.
	 */
	public static class GroupChangeReceiver extends BroadcastReceiver {

		ContactView owner;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(owner.actionSetDefaultSig)) {
				String groupbeanjson= intent.getStringExtra("groupbean");
				Gson gson=new Gson();
				CounterHolder groupbean= gson.fromJson(groupbeanjson, CounterHolder.class);
				// A count of 0 means all contacts, reloaded asynchronously; any other value is
				// treated as a group row id and loaded on this thread.
				if(groupbean.getCount()==0)
				{
					owner.queryContacts();

				}
				else
				{
					owner.loadGroupMembers(groupbean);
				
				}
			
			}
	
		
		}
	}
}
