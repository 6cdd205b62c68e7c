/*
 * Runs the action picked from a contact's menu, keyed by the index of its label in
 * ContactView.menuItems. It holds the contact and its row position, so the chosen action needs no
 * further lookup.
 */
package com.cn.rennevel.view.adapter;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import com.cn.rennevel.calling.CallLogEntry;
import com.cn.rennevel.calling.DialInputHandler;

class ItemMenuListener implements DialogInterface.OnClickListener { 
	
	final ContactView owner;
		
    private final CallLogEntry contact;
	private final int position;
	
	ItemMenuListener(ContactView owner, CallLogEntry info, int position) {
		super();
		this.owner = owner;
		this.contact = info;
		this.position = position;
	}

	@Override
    public void onClick(DialogInterface dialog, int menuPosition) {
        switch (menuPosition) {
    	case 0:
    		new DialInputHandler(owner.context).handleDialCode(contact.getNumber().trim()); // 拨打电话
    		break;
    	case 1:
        	// Index 1 opens the SMS composer addressed to the number, with a prefilled invitation
        	// text in the sms_body extra.
        	Uri uri = Uri.parse("smsto://" + contact.getNumber().trim());
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", "Hello,我正在使用乐拨网络电话，打电话超便宜，便宜到你不敢相信！联系电话：012345678900");
            owner.activity.startActivity(it);
    		break;
    	case 2:            		
    		
    		// Index 2 opens the system contact page for this contact id.
    		Uri contUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contact.getId());
    	    
    	    Intent intent = new Intent();
    	    intent.setAction(Intent.ACTION_VIEW);
    	    intent.setData(contUri);
    		
    		owner.activity.startActivity(intent);
    		break;
    	// Index 4 asks for confirmation before deleting, passing the row position so the row can
    	// be removed from the adapter.
    	case 4:
			owner.confirmDelete(contact.getId(), position);
			break;
        }
    }
}
