/*
 * Stores whether the direct-call radio on CallMethodActivity is checked as the userinfo/autoAnswer
 * flag.
 */
package com.cn.rennevel.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.cn.rennevel.calling.KeyEventUtils;
import com.cn.rennevel.calling.PrefsHelper;

class AutoAnswerSaveListener implements View.OnClickListener {

	final CallMethodActivity activity;
	AutoAnswerSaveListener(CallMethodActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		PrefsHelper prefs = new PrefsHelper(activity);
		boolean autoAnswer = activity.directCallRadio.isChecked();
		// putBoolean's result chooses the path. On true, a success toast and a back key request
		// leave the screen. On false, a failure toast keeps it open.
		if(prefs.putBoolean("userinfo", "autoAnswer", autoAnswer)){
			Toast.makeText(activity, "保存成功", Toast.LENGTH_LONG).show();
			KeyEventUtils.sendKeyCode(KeyEvent.KEYCODE_BACK);//发送返回键
		}else{
			Toast.makeText(activity, "保存失败", Toast.LENGTH_LONG).show();
		}
	}
}
