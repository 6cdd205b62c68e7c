package com.cn.rennevel.view;

import android.os.Message;

import com.alipay.android.app.sdk.a;

/**
 * Pays the signed order string through the Alipay SDK off the UI thread and hands the SDK's
 * answer to the activity's handler (what 1), which shows it.
 */
class PayPageThread extends Thread {
	final PayPageActivity activity;
	private String payParams;

	public PayPageThread(PayPageActivity activity, String payParams) {
		this.activity = activity;
		this.payParams = payParams;
	}

	@Override
	public void run() {
		String result = new a(activity, activity.uiHandler).a(payParams);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		activity.uiHandler.sendMessage(msg);
	}
}
