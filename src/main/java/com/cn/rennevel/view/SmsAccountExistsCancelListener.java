package com.cn.rennevel.view;

import android.content.DialogInterface;

/**
 * Negative button of the "201" dialog; clicking only closes the dialog.
 */
class SmsAccountExistsCancelListener implements DialogInterface.OnClickListener {

	final SmsCodeCallback callback;
	SmsAccountExistsCancelListener(SmsCodeCallback paramSmsCodeCallback) {
		this.callback = paramSmsCodeCallback;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}
