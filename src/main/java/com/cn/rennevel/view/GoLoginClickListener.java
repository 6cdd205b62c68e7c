/*
 * Button handler for the dialog shown after a successful password change. It opens Login from the
 * ModifyPwdActivity reached through callback.submitListener.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;
import android.content.Intent;

class GoLoginClickListener implements DialogInterface.OnClickListener {
	final ModifyPwdCallback callback;

	GoLoginClickListener(ModifyPwdCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(callback.submitListener.activity, Login.class);
		callback.submitListener.activity.startActivity(intent);
	}
}
