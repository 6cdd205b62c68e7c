/*
 * Submits manual registration. It trims the phone input into activity.phone, so RegisterCallback
 * can later forward it. The phone is then checked with DeviceInfo.isValidMobile, and on failure an
 * error is set on the field. When valid, a loading popup is shown and stored on the activity
 * before Ot24.register is called.
 */
package com.cn.rennevel.view;

import android.view.View;

import com.cn.rennevel.calling.DeviceInfo;
import com.cn.rennevel.calling.LoadingPopup;

import net.ot24.et.sdk.Ot24;

class RegisterManuSubmitListener implements View.OnClickListener {
    final RegisterManuActivity activity;

    RegisterManuSubmitListener(RegisterManuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.phone = activity.phoneView.getText().toString().trim();

        // 验证电话号码格式
        if (!DeviceInfo.isValidMobile(activity.phone)) {
            activity.phoneView.setError("您输入的手机号格式不正确！");
            return;
        }

        // Show the loading popup.
        activity.progressDialog = new LoadingPopup();
        activity.progressDialog.showLoading(activity, v);

        Ot24.register(activity.phone, new RegisterCallback(this));
    }
}
