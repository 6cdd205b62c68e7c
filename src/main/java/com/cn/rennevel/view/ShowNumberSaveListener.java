package com.cn.rennevel.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.cn.rennevel.calling.KeyEventUtils;
import com.cn.rennevel.calling.PrefsHelper;

class ShowNumberSaveListener implements View.OnClickListener {

	final CallShowNumberActivity activity;
	ShowNumberSaveListener(CallShowNumberActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		PrefsHelper prefs = new PrefsHelper(activity);
		boolean showNumber = activity.showNumberRadio.isChecked();
		// The show-number radio state is stored as showNum. Back is sent only when the write
		// reports success.
		if (prefs.putString("ipcall_main_prefer", "showNum", showNumber ? "1" : "0")) {
			Toast.makeText(activity, "保存成功", Toast.LENGTH_LONG).show();
			KeyEventUtils.sendKeyCode(KeyEvent.KEYCODE_BACK);//发送返回键
		}else{
			Toast.makeText(activity, "保存失败", Toast.LENGTH_LONG).show();
		}
	}
}
