package com.cn.rennevel.view;

import android.content.DialogInterface;
import android.content.Intent;

class GoRegisterClickListener implements DialogInterface.OnClickListener {
	final LoginListener loginListener;

	GoRegisterClickListener(LoginListener listener) {
		loginListener = listener;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		Intent i = new Intent(loginListener.login, RegisterManuActivity.class);
		loginListener.login.startActivity(i);
	}
}
