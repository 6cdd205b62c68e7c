/*
 * Positive button of the account-exists dialog in SmsCodeCallback. It opens Login from the
 * activity held by the callback's ResendSmsClickListener without closing that activity.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;
import android.content.Intent;

class LoginRedirectListener implements DialogInterface.OnClickListener {

	final SmsCodeCallback listener;
	LoginRedirectListener(SmsCodeCallback listener) {
		this.listener = listener;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(listener.controller.activity,Login.class);
		listener.controller.activity.startActivity(intent);
	}
}
