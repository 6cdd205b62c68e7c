/*
 * Receives the SDK's balance query result for MainActivity. Errors and cancellation are passed as
 * text to D.t. Success also writes the user's uid and balance into the activity's statusView.
 */
package com.cn.rennevel;

import net.ot24.et.sdk.Ot24.Ot24GetBalanceCallBackListener;
import net.ot24.et.sdk.Ot24User;
import net.ot24.et.utils.D;

/**
 * 定义一个查询可用余额回调伪类
 */
 class BalanceCallbackListener extends Ot24GetBalanceCallBackListener {
	 BalanceCallbackListener(MainActivity activity) {
		this.activity = activity;
	}

	final MainActivity activity;
	@Override
	public void onError(String code, String title, String msg) {
		
		D.t(activity.getApplicationContext(), "code:" + code + "__title:" + title + "__msg:" + msg);
	}

	@Override
	public void onCanceled() {
		D.t(activity.getApplicationContext(), "onCanceled");
	}

	@Override
	public void onSuccess(Ot24User ot24User) {
        D.t(activity.getApplicationContext(), "user:" + ot24User);
        // For uid 123 and balance 5.0 this shows "uid123___Balance:5.0", with no separator between
        // "uid" and the number.
        activity.statusView.setText("uid"+ot24User.getUid()+"___Balance:"+ot24User.getBalance());
	}

}
