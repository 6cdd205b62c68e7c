/*
 * Stand-in for com.alipay.a.c of the pay server's client kit (AlipayByGL, shipped obfuscated),
 * which no public registry serves: its text codec. The second argument is a set of
 * android.util.Base64 flags: b(text, 0) reads the pay server's Base64 fields, and a(text, flags)
 * writes a value the same way (a(no, -49) sets NO_PADDING, NO_WRAP and URL_SAFE, so the order
 * number can go into the notify address).
 */
package com.alipay.a;

import android.util.Base64;

import java.nio.charset.Charset;

public class c {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** Encodes text (UTF-8) as Base64 with the given flags. */
	public static String a(String text, int flags) {
		return Base64.encodeToString(text.getBytes(UTF8), flags);
	}

	/** Decodes Base64 text with the given flags back to a string (UTF-8). */
	public static String b(String text, int flags) {
		return new String(Base64.decode(text, flags), UTF8);
	}
}
