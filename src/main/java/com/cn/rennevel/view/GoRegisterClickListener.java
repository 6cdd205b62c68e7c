/*
 * Positive-button handler of LoginListener's 301 error dialog. It starts RegisterManuActivity from
 * the Login activity the listener holds.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;
import android.content.Intent;

class GoRegisterClickListener implements DialogInterface.OnClickListener {
	final LoginListener loginListener;

	GoRegisterClickListener(LoginListener listener) {
		loginListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(loginListener.login, RegisterManuActivity.class);
		loginListener.login.startActivity(intent);
	}
}
