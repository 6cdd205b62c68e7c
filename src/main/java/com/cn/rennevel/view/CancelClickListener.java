/*
 * Cancel-button handler for LoginListener's error dialog; it does nothing, so the click only
 * closes the dialog as AlertDialog buttons do.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final LoginListener loginListener;

	CancelClickListener(LoginListener listener) {
		loginListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// DO NOTHING
	}
}
