/*
 * Button of the code-205 alert in SmsCodeCallback. A click only closes the dialog.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class SmsConflictDismissListener implements DialogInterface.OnClickListener {

	final SmsCodeCallback callback;
	SmsConflictDismissListener(SmsCodeCallback callback) {
		this.callback = callback;
	}
	
	public void onClick(DialogInterface dialog, int which) {
	}
}
