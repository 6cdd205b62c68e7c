/*
 * Runs the a.a call on payParams off the UI thread, then posts the returned string to
 * activity.resultHandler as a Message with what = 1 and obj = result.
 */
package com.cn.rennevel.view;

import android.os.Message;

import com.alipay.android.app.sdk.a;

class AlipayPayThread extends Thread {
    final PayMethodListActivity activity;

    private String payParams;

    public AlipayPayThread(PayMethodListActivity activity, String payParams) {
        this.activity = activity;
        this.payParams = payParams;
    }

    @Override
    public void run() {
        a alipay = new a(
                activity, activity.resultHandler);
        String result = alipay.a(payParams);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        activity.resultHandler.sendMessage(msg);
    }
}
