/*
 * Wraps private SharedPreferences access by preference file name and key. The put methods write
 * synchronously with commit, and each getter supplies its own default for a missing key.
 */
package com.cn.rennevel.calling;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
	private Context context;
	
	public PrefsHelper(Context context){
		this.context = context;
	}
	
	public boolean putString(String prefName, String key, String value){
		SharedPreferences pref= context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, value);
		// commit writes before returning and reports true only if the write succeeded.
		return edit.commit();
	}

	public boolean putInt(String prefName, String key, int value){
		SharedPreferences pref= context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(key, value);
		return edit.commit();
	}
	
	public boolean putBoolean(String prefName, String key, boolean value){
		SharedPreferences pref= context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(key, value);
		return edit.commit();
	}
	
	public String getString(String prefName, String key) {
		SharedPreferences pref = context.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		// A missing key reads as "".
		return pref.getString(key, "");
	}

	public boolean getBoolean(String prefName, String key) {
		SharedPreferences pref = context.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		// A missing key reads as true, not false.
		return pref.getBoolean(key, true);
	}

	public int getInt(String prefName, String key) {
		SharedPreferences pref = context.getSharedPreferences(prefName,
				Context.MODE_PRIVATE);
		// A missing key reads as -1.
		return pref.getInt(key, -1);
	}
}
