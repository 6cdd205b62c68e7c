/*
 * Button of the timeout alert in SmsCodeCallback. A click only closes the dialog, and nothing is
 * retried.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class TimeoutDialogListener implements DialogInterface.OnClickListener {

	final SmsCodeCallback callback;
	TimeoutDialogListener(SmsCodeCallback callback) {
		this.callback = callback;
	}
	
	public void onClick(DialogInterface dialog, int which) {
	}

}
