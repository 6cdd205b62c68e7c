/*
 * Logs in with the SMS code. The trimmed input is stored in activity.smsCode, and anything shorter
 * than 6 characters, such as "12345", only sets a field error. Otherwise it shows a stored loading
 * popup and calls Ot24.login with the phone and code, reporting to LoginCallback.
 */
package com.cn.rennevel.view;

import android.view.View;

import com.cn.rennevel.calling.LoadingPopup;

import net.ot24.et.sdk.Ot24;

class SmsLoginClickListener implements View.OnClickListener {
    final RegisterSmsValidateActivity activity;

    SmsLoginClickListener(RegisterSmsValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.smsCode = activity.codeInput.getText().toString().trim();

        if (activity.smsCode.length() < 6) {
            activity.codeInput.setError("您输入验证码的格式不对！");
            return;
        }

        activity.progressDialog = new LoadingPopup();
        activity.progressDialog.showLoading(activity, v);

        Ot24.login(activity.phone, activity.smsCode,
                new LoginCallback(this));
    }
}
