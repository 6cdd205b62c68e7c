package net.ot24.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import net.ot24.util.NetworkUtils;

/**
 * Whether the device lets the SDK keep a connection open in the background (OnlineService).
 */
public final class Environments {

	/**
	 * True while a network is connected.
	 */
	public static boolean isOnlineCapable(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	/**
	 * True when the user has restricted this app's background data (Android 7 and later).
	 */
	public static boolean isOnlineRestricted(Context context) {
		if (Build.VERSION.SDK_INT < 24) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager != null
				&& manager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
	}

	private Environments() {
	}
}
