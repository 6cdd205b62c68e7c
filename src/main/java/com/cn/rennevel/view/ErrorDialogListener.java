/*
 * Button handler for ModifyPwdCallback's error dialog; it does nothing, so the click only closes
 * the dialog.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class ErrorDialogListener implements DialogInterface.OnClickListener {
	final ModifyPwdCallback callback;

	ErrorDialogListener(ModifyPwdCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// DO NOTHING
	}
}
