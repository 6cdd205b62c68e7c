/*
 * Reports the SDK's find-password outcome for MainActivity by passing to D.t the error code, title
 * and message, a cancellation notice, or the success message. Nothing else in the activity
 * changes.
 */
package com.cn.rennevel;

import net.ot24.et.sdk.Ot24.Ot24BaseCallBackListener;
import net.ot24.et.utils.D;

class FindPasswordCallbackListener extends Ot24BaseCallBackListener {
	
	FindPasswordCallbackListener(MainActivity activity){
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
		D.t(activity.getApplicationContext(), "onSuccess:" + message);
		
	}

}
