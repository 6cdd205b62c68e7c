/*
 * Receives the result of the asynchronous phone-number query started by ContactView.queryContacts
 * and turns its rows into CallLogEntry objects on the owner. Rows are read by column index, in the
 * projection order of that query. When at least one contact results, the owner's showContacts
 * rebuilds the list view.
 */
package com.cn.rennevel.view.adapter;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.cn.rennevel.calling.CallLogEntry;

import java.util.ArrayList;
import java.util.HashMap;

class ContactQueryHandler extends AsyncQueryHandler {
	
	final ContactView owner;
	
	@SuppressLint("HandlerLeak")
	public ContactQueryHandler(ContactView owner, ContentResolver cr) {
		super(cr);
		this.owner = owner;
	}

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

		if (cursor != null && cursor.getCount() > 0) {
			
			// Both owner collections are replaced only when rows arrive; a null or empty result
			// leaves the previous list on screen.
			this.owner.contactsById = new HashMap();
			this.owner.contacts = new ArrayList();
			CallLogEntry contact = null;

			cursor.moveToFirst();

			for (int index = 0; index < cursor.getCount(); index++) {
				cursor.moveToPosition(index);
				
				String name = cursor.getString(1);
				String number = cursor.getString(2);
				String sortKey = cursor.getString(3);
				int id = cursor.getInt(4);
				Long photoId = cursor.getLong(5);
				String lookUpKey = cursor.getString(6);
				
				// The phone table has one row per number, so a contact with two numbers appears
				// twice; only its first row in sort-key order is kept.
				if (!this.owner.contactsById.containsKey(id)) {
					
					contact = new CallLogEntry();
					contact.setName(name);
					contact.setNumber(number);
					contact.setLocation(sortKey);
					contact.setId(id);
					contact.setCallTime(photoId);
					contact.setCallType(lookUpKey);
                    this.owner.contacts.add(contact);
                    this.owner.contactsById.put(id, contact);
                }
			} 
			
			if (this.owner.contacts.size() > 0) {
				this.owner.showContacts(this.owner.contacts);
			}
        }
		if (cursor != null) {
			cursor.close();
		}
	}
}
