/*
 * Receives the result of the Ot24.findPassword request started by GetPwdSubmitListener. Every
 * outcome first dismisses the loading popup held on the activity. An error shows an alert with the
 * SDK's title and message, success shows the message with a button that finishes the activity, and
 * a cancel only dismisses the popup.
 */
package com.cn.rennevel.view;

import android.app.AlertDialog;

import com.cn.rennevel.R;

import net.ot24.et.sdk.Ot24.Ot24BaseCallBackListener;

class FindPasswordCallback extends Ot24BaseCallBackListener {
	final GetPwdSubmitListener submitListener;
	
	FindPasswordCallback(final GetPwdSubmitListener submitListener){
		this.submitListener = submitListener;
	}
	@Override
	public void onError(String errCode, String title, String msg) {
		submitListener.activity.loadingPopup.dismissLoading();
		new AlertDialog.Builder(submitListener.activity).setTitle(title).setMessage(msg).setIcon(R.drawable.icon).setNegativeButton("确定",new ErrorDialogOkListener(this)).show();
	}

	@Override
	public void onCanceled() {
		submitListener.activity.loadingPopup.dismissLoading();
	}

	@Override
	public void onSuccess(String msg) {
		submitListener.activity.loadingPopup.dismissLoading();
		new AlertDialog.Builder(submitListener.activity).setTitle("提示").setMessage(msg).setIcon(R.drawable.icon).setNegativeButton("确定",new SuccessDialogOkListener(this)).show();
	}
}
