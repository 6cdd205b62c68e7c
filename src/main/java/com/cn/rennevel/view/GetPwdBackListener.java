/*
 * Sends a synthetic BACK key event when the get-password screen's back control is tapped, matching
 * the hardware back key.
 */
package com.cn.rennevel.view;

import android.view.KeyEvent;
import android.view.View;

import com.cn.rennevel.calling.KeyEventUtils;

class GetPwdBackListener implements View.OnClickListener {
	final GetPwdActivity activity;
	
	GetPwdBackListener(final GetPwdActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		KeyEventUtils.sendKeyCode(KeyEvent.KEYCODE_BACK);
	}
}
