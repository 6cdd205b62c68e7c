/*
 * Saves the trimmed area code under userinfo/areaCode when DeviceInfo.isValidAreaCode accepts it.
 * It then refreshes the shown code, confirms with a toast, clears the field and closes the screen.
 * A rejected code only sets an error on the field.
 */
package com.cn.rennevel.view;

import android.view.View;

import net.ot24.et.utils.D;

import com.cn.rennevel.calling.DeviceInfo;
import com.cn.rennevel.calling.PrefsHelper;

class AreaCodeSaveListener implements View.OnClickListener {

	final AreaCodeActivity activity;
	AreaCodeSaveListener(AreaCodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String areaCode = activity.areaCodeEdit.getText().toString().trim();
		if (!DeviceInfo.isValidAreaCode(areaCode)) {
			activity.areaCodeEdit.setError("您输入的区号格式不正确！");
		}else{
			PrefsHelper prefs = new PrefsHelper(activity);
			prefs.putString("userinfo", "areaCode", areaCode);
			activity.showCurrentAreaCode();
			D.t(activity.getApplicationContext(), "修改区号成功！");
			//清空
			activity.areaCodeEdit.setText("");
			activity.finish();
		}
	}
}
