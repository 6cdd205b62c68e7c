/*
 * Handles result messages for PayPageActivity. For what 1 and 2 it shows, in a short toast,
 * result.a() of an e built from msg.obj; other codes are ignored.
 */
package com.cn.rennevel.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.a.e;

class PayPageHandler extends Handler {
	final PayPageActivity activity;

	PayPageHandler(PayPageActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		e result = new e((String) msg.obj);
		switch (msg.what) {
		case 1:
		case 2: {
			// 显示支付结果
			Toast toast = Toast.makeText(activity, result.a(),
					Toast.LENGTH_SHORT);
			toast.show();
			break;
		}
		default:
			break;
		}
	}
}
