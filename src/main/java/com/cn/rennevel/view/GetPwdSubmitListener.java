/*
 * Starts a password-recovery request. It reads the trimmed phone number and marks the input with
 * an error if DeviceInfo.isValidMobile rejects it. Otherwise it shows a loading popup and calls
 * Ot24.findPassword with a FindPasswordCallback.
 */
package com.cn.rennevel.view;

import android.view.View;

import com.cn.rennevel.calling.DeviceInfo;
import com.cn.rennevel.calling.LoadingPopup;

import net.ot24.et.sdk.Ot24;

class GetPwdSubmitListener implements View.OnClickListener {
	final GetPwdActivity activity;
	
	GetPwdSubmitListener(final GetPwdActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String phone = activity.accountInput.getText().toString().trim();
		// Returning here means no popup is shown and no request is sent.
		if (!DeviceInfo.isValidMobile(phone)){
			activity.accountInput.setError("您输入的手机号格式不正确！");
			return;
		}
		// A new loading popup on each tap; FindPasswordCallback dismisses it through loadingPopup.
		activity.loadingPopup = new LoadingPopup();
		activity.loadingPopup.showLoading(activity, v);
		
		Ot24.findPassword(phone, new FindPasswordCallback(this));
	}
}
