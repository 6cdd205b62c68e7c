/*
 * Counts down the SMS resend wait one second per run. It decrements the activity's counter,
 * updates the hint, and reposts itself on the activity's handler every 1000 ms while the count
 * stays positive. Once it reaches 0, for example from 1, it swaps the phone layout for the code
 * layout.
 */
package com.cn.rennevel.view;

import android.view.View;

class CountdownRunnable implements Runnable {
    final RegisterSmsValidateActivity activity;

    CountdownRunnable(RegisterSmsValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.countdown -= 1;
        activity.hintView.setText("如果请求超时，请在" + activity.countdown
                + "秒后重新获取验证码");

        if (activity.countdown > 0) {
            activity.handler.postDelayed(this, 1000);
        } else {
            activity.phoneLayout.setVisibility(View.GONE);
            activity.codeLayout.setVisibility(View.VISIBLE);

        }
    }
}
