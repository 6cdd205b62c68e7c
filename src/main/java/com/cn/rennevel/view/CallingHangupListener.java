/*
 * Passes a tap on the hang-up control straight to the calling activity's etHangup method.
 */
package com.cn.rennevel.view;

import android.view.View;

class CallingHangupListener implements View.OnClickListener {

	final CallingActivity activity;
	CallingHangupListener(final CallingActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		// 如果是“挂断”事件的话
		activity.etHangup();
	}
}
