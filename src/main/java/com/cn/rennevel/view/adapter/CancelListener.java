/*
 * Negative-button handler for the contact delete dialog; its body is empty, so cancelling only
 * dismisses the dialog.
 */
package com.cn.rennevel.view.adapter;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener{

	final ContactView owner;
		
	CancelListener(ContactView owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		 
	}
	
}
