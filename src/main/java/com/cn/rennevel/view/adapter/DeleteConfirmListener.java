/*
 * Positive-button handler of the delete dialog; it removes a contact from the contacts provider
 * and from the on-screen list.
 */
package com.cn.rennevel.view.adapter;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.widget.Toast;

class DeleteConfirmListener implements DialogInterface.OnClickListener{
		
	final ContactView owner;
		
	private final int contactId;
	private final int position;
	
	DeleteConfirmListener(ContactView owner, int contactId, int position){
		this.owner = owner;
		this.contactId = contactId;
		this.position = position;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
		// The lookup URI is resolved first as an existence check, and the provider delete runs
		// only when the contact is still found; the row is removed and the toast shown either way.
		Uri lookupUri = Contacts.getLookupUri(
				owner.activity.getContentResolver(), uri);
		if (lookupUri != null)
			owner.activity.getContentResolver().delete(uri, null, null);

		
		owner.adapter.removeItem(position);
		owner.adapter.notifyDataSetChanged();

		Toast.makeText(owner.context, "该联系人已经被删除.", Toast.LENGTH_SHORT)
				.show();
	}
}
