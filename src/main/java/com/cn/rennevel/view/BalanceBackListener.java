/*
 * On any click, passes KEYCODE_BACK to KeyEventUtils.sendKeyCode, giving BalanceActivity's back
 * control the same request as the back key.
 */
package com.cn.rennevel.view;

import android.view.KeyEvent;
import android.view.View;

import com.cn.rennevel.calling.KeyEventUtils;

class BalanceBackListener implements View.OnClickListener {

	final BalanceActivity activity;
	BalanceBackListener(BalanceActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		KeyEventUtils.sendKeyCode(KeyEvent.KEYCODE_BACK);
	}
}
