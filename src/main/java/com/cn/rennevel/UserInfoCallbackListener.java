/*
 * Handles the SDK's user-info request for MainActivity. On success it reads the current user from
 * Ot24 and shows the uid and balance in statusView. It sets the selected call package id to "0"
 * before and after doing so. Errors and cancellation only go to D.t.
 */
package com.cn.rennevel;

import net.ot24.et.sdk.Ot24;
import net.ot24.et.sdk.Ot24.Ot24BaseCallBackListener;
import net.ot24.et.sdk.Ot24User;
import net.ot24.et.utils.D;

class UserInfoCallbackListener extends Ot24BaseCallBackListener {

	UserInfoCallbackListener(MainActivity activity) {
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
	public void onSuccess(String message) {
		  D.t(activity.getApplicationContext(), "onSuccess:" +
		  message); 
		  
		  //通过SDK获取用户 
		  Ot24.setNowSelectCallPackageId("0");
		  Ot24User user=Ot24.getUser();
		  activity.statusView.setText("uid"+user.getUid()+"___Balance:"+user.getBalance());		  
		  // Leaves the selected call package id at "0" once the status text has been written.
		  Ot24.setNowSelectCallPackageId("0");
		 
	}
}
