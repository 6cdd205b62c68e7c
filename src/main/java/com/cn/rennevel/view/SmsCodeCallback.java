/*
 * Receives the Ot24 result of an SMS code request made through ResendSmsClickListener and updates
 * that listener's activity. Success posts the countdown task and swaps which layouts are visible.
 * Cancellation shows a timeout alert. Errors show a debug toast, and two codes also open an alert.
 */
package com.cn.rennevel.view;

import android.app.AlertDialog;
import android.view.View;

import net.ot24.et.sdk.Ot24.Ot24BaseCallBackListener;
import net.ot24.et.utils.D;

import com.cn.rennevel.R;

class SmsCodeCallback extends Ot24BaseCallBackListener {

	final ResendSmsClickListener controller;

	SmsCodeCallback(ResendSmsClickListener listener) {
		this.controller = listener;
	}

	public void onCanceled() {
		D.t(this.controller.activity.getApplicationContext(),
				"onCanceled");
		new AlertDialog.Builder(controller.activity).setTitle("提示")
				.setMessage("操作超时，请稍后重试！").setIcon(R.drawable.attention)
				.setNegativeButton("确定", new TimeoutDialogListener(this)).show();
	}

	public void onError(String code, String title,
			String msg) {
		D.t(controller.activity.getApplicationContext(), "code:"
				+ code + "__title:" + title + "__msg:"
				+ msg);
		// Only codes "201" and "205" open a dialog; any other code ends after the D.t call.
		// code must not be null.
		if (code.equals("201")) {
			// Code 201 offers a choice: the positive button opens Login through
			// LoginRedirectListener, and the negative one only closes the dialog.
			new AlertDialog.Builder(controller.activity)
					.setTitle(title)
					.setMessage(
							msg + "\n" + "如果您忘记密码请点击“忘记密码”找回密码")
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton("确定", new LoginRedirectListener(this))
					.setNegativeButton("取消", new SmsAccountExistsCancelListener(this))
					.show();
			return;
		} else if (code.equals("205")) {
			new AlertDialog.Builder(controller.activity)
					.setTitle(title)
					.setMessage(msg)
					.setIcon(R.drawable.ic_launcher)
					.setNegativeButton("确定", new SmsConflictDismissListener(this))
					.show();
			return;
		}
	}

	public void onSuccess(String msg) {
		// countdown is set before the post, so countdownTask, run one second later on the UI
		// thread through hintView, starts from 59.
		controller.activity.countdown = 59;
		controller.activity.hintView.postDelayed(
				controller.activity.countdownTask, 1000L);
		controller.activity.phoneLayout.setVisibility(View.VISIBLE);
		controller.activity.codeLayout.setVisibility(View.GONE);
	}
}
