/*
 * Stand-in for Umeng's push registration helper (com.umeng.message.UmengRegistrar), which no
 * public registry serves. Without the push service no device is ever registered, so the
 * registration id is empty, as Umeng gives before registration completes.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
