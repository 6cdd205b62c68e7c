/*
 * When the success dialog's button is tapped, finishes the get-password activity, reached through
 * the callback and its submit listener.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class SuccessDialogOkListener implements DialogInterface.OnClickListener {
	final FindPasswordCallback callback;
	
	SuccessDialogOkListener(final FindPasswordCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.submitListener.activity.finish();
	}
}
