/*
 * Turns a tap on the About screen's back control into a synthetic BACK key event, so the tap acts
 * like the hardware back key.
 */
package com.cn.rennevel.view;

import android.view.KeyEvent;
import android.view.View;

import com.cn.rennevel.calling.KeyEventUtils;

class AboutBackListener implements View.OnClickListener{
	final AboutActivity activity;
	
	AboutBackListener(final AboutActivity activity){
		this.activity = activity;
	}
	
	    @Override
		public void onClick(final View view) {
			KeyEventUtils.sendKeyCode(KeyEvent.KEYCODE_BACK);
	    }
}
