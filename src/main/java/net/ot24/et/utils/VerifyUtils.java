/*
 * Accepts a number in one of three digit-only shapes and rejects everything else.
 */
package net.ot24.et.utils;

import java.util.regex.Pattern;

public class VerifyUtils {
	
	/**
	 * Matches '1' plus ten digits, '0' plus 9 to 11 digits, or '00' plus 9 to 14 digits. A leading
	 * '00' followed by 9 or 10 more digits already satisfies the single-'0' pattern.
	 */
	public static boolean checkPhone(String value) {
		Pattern p1 = Pattern.compile("^(0)\\d{9,11}$");
		Pattern p2 = Pattern.compile("^(1)\\d{10}$");
		Pattern p4 = Pattern.compile("^(00)\\d{9,14}$");
		if(p2.matcher(value).matches()) // 匹配手机号码
		{
			return true;
		}else if(p1.matcher(value).matches())	// 匹配固定电话
		{
			return true;
		}else if(p4.matcher(value).matches())
		{
			return true;
		}else
		{
			return false;	 
		}
	}
	
}
