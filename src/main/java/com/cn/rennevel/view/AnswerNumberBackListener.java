/*
 * On any click, passes KEYCODE_BACK to KeyEventUtils.sendKeyCode, giving the answer-number
 * screen's back control the same request as the back key.
 */
package com.cn.rennevel.view;

import android.view.KeyEvent;
import android.view.View;

import com.cn.rennevel.calling.KeyEventUtils;

class AnswerNumberBackListener implements View.OnClickListener {

	final Answer_number activity;
	AnswerNumberBackListener(Answer_number activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		KeyEventUtils.sendKeyCode(KeyEvent.KEYCODE_BACK);
	}
}
