/*
 * Opens the Login screen from the dial handler's context when the not-logged-in dialog's button is
 * pressed.
 */
package com.cn.rennevel.calling;

import android.content.DialogInterface;
import android.content.Intent;

import com.cn.rennevel.view.Login;

class LoginPromptListener implements DialogInterface.OnClickListener {
	final DialInputHandler dialInputHandler;

	LoginPromptListener(DialInputHandler dialInputHandler) {
		this.dialInputHandler = dialInputHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The button index is not checked, so any button opens Login.
		Intent intent = new Intent(dialInputHandler.context, Login.class);
		dialInputHandler.context.startActivity(intent);
	}
}
