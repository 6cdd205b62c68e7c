/*
 * On a tap, saves whether the play-sound radio is checked under the userinfo preferences, then
 * shows a long toast for the result. Only a successful save also sends BACK to leave the screen.
 */
package com.cn.rennevel.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.cn.rennevel.calling.PrefsHelper;
import com.cn.rennevel.calling.KeyEventUtils;

class CallSoundSaveListener implements View.OnClickListener {
	final CallSoundActivity activity;
	
	CallSoundSaveListener(final CallSoundActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// A fresh PrefsHelper is built on each tap. The boolean that putBoolean returns decides
		// which toast appears.
		PrefsHelper storage = new PrefsHelper(activity);
		boolean saveResult = storage.putBoolean("userinfo", "playSound", activity.playSoundRadio.isChecked());
		if(saveResult){
			Toast.makeText(activity, "保存成功", Toast.LENGTH_LONG).show();
			
			KeyEventUtils.sendKeyCode(KeyEvent.KEYCODE_BACK);
		}else{
			Toast.makeText(activity, "保存失败", Toast.LENGTH_LONG).show();
		}
	}
}
