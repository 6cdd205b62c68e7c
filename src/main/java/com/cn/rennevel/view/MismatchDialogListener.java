/*
 * Button handler for the password-mismatch dialog; it does nothing, so the click only closes the
 * dialog.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class MismatchDialogListener implements DialogInterface.OnClickListener {
	final ModifyPwdSubmitListener submitListener;

	MismatchDialogListener(ModifyPwdSubmitListener listener) {
		submitListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// DO NOTHING
	}
}
