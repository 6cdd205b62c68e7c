/*
 * Requests a new SMS code by calling Ot24.register again with the phone already stored on the
 * activity, with SmsCodeCallback receiving the result.
 */
package com.cn.rennevel.view;

import android.view.View;

import net.ot24.et.sdk.Ot24;

class ResendSmsClickListener implements View.OnClickListener {
    final RegisterSmsValidateActivity activity;

    ResendSmsClickListener(RegisterSmsValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Ot24.register(activity.phone, new SmsCodeCallback(
                this));
    }
}
