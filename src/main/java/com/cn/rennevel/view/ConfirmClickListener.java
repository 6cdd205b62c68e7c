/*
 * Confirm-button handler for LoginListener's plain error dialog; it does nothing, so pressing it
 * just closes the dialog as AlertDialog buttons do.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final LoginListener loginListener;

	ConfirmClickListener(LoginListener listener) {
		loginListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// DO NOTHING
	}
}
