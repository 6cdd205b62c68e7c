/*
 * Checks and saves the answer number typed on the Answer_number screen. A rejected entry only
 * marks the field with an error. An accepted one is stored, confirmed with a toast, cleared from
 * the field, and the screen closes.
 */
package com.cn.rennevel.view;

import android.view.View;

import net.ot24.et.sdk.Ot24;
import net.ot24.et.utils.D;

import com.cn.rennevel.calling.PrefsHelper;

class AnswerNumberSaveListener implements View.OnClickListener {

	final Answer_number activity;
	AnswerNumberSaveListener(Answer_number activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String number = activity.numberEdit.getText().toString().trim();
		// Only the length is checked: "12345678" fails, and any nine or more characters pass.
		if(number.length() < 9){
			activity.numberEdit.setError("您输入的手机号格式不正确！");

		}else{
			PrefsHelper prefs = new PrefsHelper(activity);
			// The number is written to prefs and to the Ot24 settings before the screen closes.
			prefs.putString("ipcall_main_prefer", "answerNum", number);
			Ot24.setAnswerNunber(number);
			activity.showCurrentAnswerNumber();
			D.t(activity.getApplicationContext(), "修改接听号码成功！");
			//清空
			activity.numberEdit.setText("");
			activity.finish();
		}		
	}
}
