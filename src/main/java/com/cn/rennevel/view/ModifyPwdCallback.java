/*
 * Receives the Ot24 password-change result for ModifyPwdActivity, reached through the submit
 * listener. Every outcome dismisses the loading popup the submit listener created. An error shows
 * the given name and message, while success shows the message with a button leading to Login.
 */
package com.cn.rennevel.view;

import android.app.AlertDialog;

import com.cn.rennevel.R;

import net.ot24.et.sdk.Ot24.Ot24BaseCallBackListener;

class ModifyPwdCallback extends Ot24BaseCallBackListener {
	final ModifyPwdSubmitListener submitListener;

	ModifyPwdCallback(ModifyPwdSubmitListener listener) {
		submitListener = listener;
	}

	@Override
	public void onError(String errorCode, String errorName, String errorMsg) {

		// loadingPopup is assigned just before modifyPassword is called, so it is set by the time
		// any callback runs.
		submitListener.activity.loadingPopup.dismissLoading();
		new AlertDialog.Builder(submitListener.activity)
				.setTitle(errorName).setMessage(errorMsg)
				.setIcon(R.drawable.ic_launcher)
				.setNegativeButton("确定", new ErrorDialogListener(this)).show();
	}

	@Override
	public void onCanceled() {
		submitListener.activity.loadingPopup.dismissLoading();
	}

	@Override
	public void onSuccess(String msg) {

		submitListener.activity.loadingPopup.dismissLoading();

		new AlertDialog.Builder(submitListener.activity)
				.setTitle("提示").setMessage(msg)
				.setIcon(R.drawable.ic_launcher)
				.setNegativeButton("确定", new GoLoginClickListener(this))
				.show();
	}
}
