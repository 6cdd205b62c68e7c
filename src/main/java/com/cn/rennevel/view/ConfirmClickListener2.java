package com.cn.rennevel.view;

import android.content.DialogInterface;

/**
 * Button of the "205" dialog; clicking only closes the dialog.
 */
class ConfirmClickListener2 implements DialogInterface.OnClickListener {

	final SmsCodeCallback callback;
	ConfirmClickListener2(SmsCodeCallback paramSmsCodeCallback) {
		this.callback = paramSmsCodeCallback;
	}
	
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}
