/*
 * Stores and reads whether the local number is shown, as the string "1" or "0" under key "showNum"
 * in the "ipcall_main_prefer" preferences.
 */
package com.cn.rennevel.calling;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalNumberSettings {
	public static void setShowLocalNumber(boolean showLocalNumber,Context context) {

		PrefsHelper ph = new PrefsHelper(context);
		int flag=showLocalNumber?1:0;
		
		ph.putString("ipcall_main_prefer", "showNum", flag+"");
	}
	
	public static boolean isShowLocalNumber(Context context) {
		SharedPreferences sp=context.getSharedPreferences("ipcall_main_prefer",
                Context.MODE_PRIVATE);
		 // 使用getString方法获得value，注意第2个参数是value的默认值
	    String showNum =sp.getString("showNum", "1");
	    showNum=showNum.trim();
		
		// A value that was never set reads as "1", so the local number is shown by default. Any
		// other value, after trimming, counts as false.
		if (showNum.equals("1")) {
			return true;
		} else {
			return false;
		}
	}
}
