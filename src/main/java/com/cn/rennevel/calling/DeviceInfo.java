/*
 * Groups device and input helpers: the app's version name, checks on mobile numbers and area
 * codes, two pass-through text methods, and a landscape test based on the display size.
 */
package com.cn.rennevel.calling;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {
	/**
	 * 获取软件版本名称
	 */
	public String getVersionName(Context context) {
		PackageManager manager = context.getPackageManager();
        String versionName = null;
		PackageInfo info;

			try {
				info = manager.getPackageInfo(context.getPackageName(),0);
				versionName = info.versionName;
			} catch (NameNotFoundException e) {
			}

		// Null when the package manager cannot find this app's own package.
		return versionName;
	}
	
	/**
	 * 验证输入的手机号码是否合法
	 */
	public static boolean isValidMobile(String str) {

		Pattern p = null;
		Matcher m = null;
		boolean valid = false;
		try {
			// Accepts 11 digits starting with 13x, 147, 15x other than 154, or 18x. For example
			// "13812345678" passes and "15412345678" fails. A null input makes matcher throw,
			// which is caught and gives false.
			p = Pattern.compile("^((13[0-9])|(147)|(15[^4,\\D])|(18[0-9]))\\d{8}$"); // 验证手机号
			m = p.matcher(str);
			valid = m.matches();
		} catch (Exception e) {
			valid = false;
		}
		return valid;
	}
	
	public static boolean isValidAreaCode(String areaCode){
		boolean valid = true;
		// An empty code is valid. Otherwise the code must start with "0" and be 3 or 4 characters
		// long, so "010" and "0755" pass while "01" and "755" fail. A null code throws.
		if(!areaCode.equals("")){
			String zeroStart = areaCode.substring(0,1);
			if(!zeroStart.equals("0")){
				valid = false;
			}else{
				int length = areaCode.length();
				if(length < 3 || length > 4){
					valid = false;
				}
			}
		}
		
		return valid;
	}
	// 原样返回文本
	public static String passThroughText(String originalText) {

		return originalText;
	}

	// 原样返回号码
	public static String passThroughNumber(String originalText) {
		return originalText;
	}
	
	public static boolean isLandscape(Context context) {
	    DisplayMetrics dm = new DisplayMetrics();
	    WindowManager wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	    wm.getDefaultDisplay().getMetrics(dm);
	    // A square display counts as not landscape.
	    if (dm.widthPixels > dm.heightPixels ) {
	        return true; 
	    } else {
	        return false;
	    }
	}


}
