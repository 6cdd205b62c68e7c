/*
 * Receives the result of an Ot24 login for the Login activity, and each outcome first dismisses
 * the loading popup. Error code 301 gets a dialog offering registration, while other errors get a
 * plain dialog with the given name and message. On success it turns auto answer off, enables
 * showing the local number, stores a default recommendation text, and opens HomeTabActivity.
 */
package com.cn.rennevel.view;

import android.app.AlertDialog;
import android.content.Intent;

import com.cn.rennevel.R;
import com.cn.rennevel.calling.LocalNumberSettings;
import com.cn.rennevel.calling.PrefsHelper;

import net.ot24.et.sdk.Ot24;
import net.ot24.et.sdk.Ot24.Ot24BaseCallBackListener;

class LoginListener extends Ot24BaseCallBackListener {
	final Login login;

	LoginListener(Login login) {
		super();
		this.login = login;
	}

	@Override
	public void onError(String errorCode, String errorName, String errorMsg) {

		login.loadingPopup.dismissLoading();
		// trim lets a padded code such as " 301 " still match; a null errorCode would throw here.
		if (errorCode.trim().equals("301")) {
			new AlertDialog.Builder(login).setTitle(errorName)
					.setMessage(errorMsg)
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton("注册", new GoRegisterClickListener(this))
					.setNegativeButton("取消", new CancelClickListener(this))
					.show();
		} else {
			new AlertDialog.Builder(login).setTitle(errorName)
					.setMessage(errorMsg)
					.setIcon(R.drawable.ic_launcher)
					.setNegativeButton("确定", new ConfirmClickListener(this))
					.show();
		}

	}

	@Override
	public void onCanceled() {
		login.loadingPopup.dismissLoading();
	}

	@Override
	public void onSuccess(String msg) {

		login.loadingPopup.dismissLoading();

		Ot24.setAutoAnswer(false);
		LocalNumberSettings.setShowLocalNumber(true, login);
		PrefsHelper prefs = new PrefsHelper(login);
		// Stores a fixed recommendation text under "ipcall_main_prefer" and "recommendSms" on
		// every successful login, replacing any earlier value.
		prefs.putString(
				"ipcall_main_prefer",
				"recommendSms",
				"打电话，持久才是王道，我在用乐拨打电话，真的很便宜");

		Intent intent = new Intent(login, HomeTabActivity.class);
		login.startActivity(intent);

	}
}
