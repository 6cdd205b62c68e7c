/*
 * Cancel button of the account-exists dialog in SmsCodeCallback. A click only closes the dialog.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class SmsAccountExistsCancelListener implements DialogInterface.OnClickListener {

	final SmsCodeCallback callback;
	SmsAccountExistsCancelListener(SmsCodeCallback callback) {
		this.callback = callback;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
