/*
 * Reads two status values from system state: whether the push stop flag is absent or false in the
 * default shared preferences, and whether this package's OnlineService is among the running
 * services.
 */
package net.ot24.util;

import android.app.ActivityManager;
import android.content.Context;
import android.preference.PreferenceManager;

import java.util.List;

import net.ot24.voip.OnlineService;

public final class NetUtils {

	private NetUtils() {
	}

	/**
	 * Push counts as enabled until PushService has stored its stop flag.
	 */
	public static boolean isPushEnabled(Context context) {
		return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				"_push_stop_flag", false);
	}

	/**
	 * Whether voip's OnlineService is running in this app.
	 */
	public static boolean isServiceRunning(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am
				.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				// Both class name and package must match, so a same-named service in another app
				// is ignored.
				if (OnlineService.class.getName().equals(info.service.getClassName())
						&& context.getPackageName().equals(info.service.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}
}
