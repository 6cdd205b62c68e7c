/*
 * Click handler bound to a contact row and its call button; it passes the contact's trimmed number
 * to a new DialInputHandler built on the adapter's context.
 */
package com.cn.rennevel.view.adapter;

import android.view.View;

import com.cn.rennevel.calling.CallLogEntry;
import com.cn.rennevel.calling.DialInputHandler;

class DialClickListener implements View.OnClickListener {
	
	final ContactListAdapter owner;
    private final CallLogEntry contact;

    DialClickListener(ContactListAdapter owner, CallLogEntry info) {
    	this.owner = owner;
        this.contact = info;
    }

    @Override
    public void onClick(View view) {
    	new DialInputHandler(owner.context).handleDialCode(contact.getNumber().trim());
    }
}
