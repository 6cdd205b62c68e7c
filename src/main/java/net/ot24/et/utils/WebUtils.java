/*
 * Hands a URL to whatever activity handles ACTION_VIEW for it.
 */
package net.ot24.et.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebUtils {

	/**
	 * Opens the url in the browser.
	 */
	public static void open(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// A non-Activity context, such as a service, needs NEW_TASK to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private WebUtils() {
	}
}
