/*
 * Null-tolerant helpers for comparison, emptiness, digit checks and integer parsing. isEmpty,
 * length and notEmpty treat null like an empty string.
 */
package net.ot24.et.utils;

import android.telephony.PhoneNumberUtils;

/**
 * 字符串操作帮助类
 */
public final class Strings {
	public static final String	EMPTY	= "";
	public static final String	NULL	= null;

	/**
	 * True when both are null, or when s1 is non-null and equal to s2. So equals(null, null) is
	 * true but equals(null, "") is false.
	 */
	public static boolean equals(final String s1, final String s2) {
		return (s1 != NULL) && s1.equals(s2)
				|| ((s1 == NULL) && (s2 == NULL))
				|| (EMPTY.equals(s1) && EMPTY.equals(s2));
	}

	public static boolean isEmpty(final String s) {
		return s == null || s.length() == 0;
	}
	
	/**
	 * Null or empty gives false. Otherwise every character must pass PhoneNumberUtils.isISODigit,
	 * so "0123" is true and "12-3" returns false at the first non-digit.
	 */
	public static boolean isISODigits(final String s)
    {
        boolean ret= false;
        if(!Strings.isEmpty(s))
        {
            for(int i=0; i<s.length(); i++){
                if(! PhoneNumberUtils.isISODigit(s.charAt(i)))
                    return false;
            }
            ret= true;
        }
        return ret;
    }

	public static int length(final String s) {
		return isEmpty(s) ? 0 : s.length();
	}

	public static boolean notEmpty(final String s) {
		return !isEmpty(s);
	}

	public static boolean notEquals(final String s1, final String s2) {
		return !equals(s1, s2);
	}
	
	/**
	 * Returns def for null, empty or unparsable input; the exception is printed, not thrown. For
	 * example, parseInt("42", 0) is 42 and parseInt("4x", 7) is 7.
	 */
	public static int parseInt(final String v, int def)
    {
        if(Strings.isEmpty(v))
        {
            return def;
        }
        try{
            def= Integer.parseInt(v);
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        return def;
    }

	Strings() {
	}
}
