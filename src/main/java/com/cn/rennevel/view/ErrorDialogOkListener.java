/*
 * Click handler for the error dialog's button. Its body is empty, so a tap only closes the dialog,
 * as alert buttons do by default.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class ErrorDialogOkListener implements DialogInterface.OnClickListener {
	final FindPasswordCallback callback;
	
	ErrorDialogOkListener(final FindPasswordCallback callback){
		this.callback = callback;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
