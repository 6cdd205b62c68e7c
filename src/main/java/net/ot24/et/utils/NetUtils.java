/*
 * Coarse network state as an int code, taken from the ConnectivityManager's active network.
 */
package net.ot24.et.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

	public static final int NET_NONE = 1;
	public static final int NET_WIFI = 2;
	public static final int NET_MOBILE = 3;

	/**
	 * 1 without a connected network, 2 on wifi or other non-mobile networks, 3 on mobile.
	 */
	public static int getNetState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager is treated the same as no active network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A network that is active but not connected, such as one still connecting, counts as
		// none.
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		// Any type other than mobile, such as ethernet, reports as NET_WIFI.
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? NET_MOBILE : NET_WIFI;
	}

	private NetUtils() {
	}
}
