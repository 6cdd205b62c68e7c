/*
 * Sends a synthetic BACK key event when the advanced-settings screen's back control is tapped,
 * matching the hardware back key.
 */
package com.cn.rennevel.view;

import android.view.KeyEvent;
import android.view.View;

import com.cn.rennevel.calling.KeyEventUtils;

class HighSettingBackListener implements View.OnClickListener {
	final HighersettingActivity activity;
	
	HighSettingBackListener(final HighersettingActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		KeyEventUtils.sendKeyCode(KeyEvent.KEYCODE_BACK);
	}
}
