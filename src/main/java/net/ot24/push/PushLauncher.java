package net.ot24.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushLauncher {

	public static void startWithCredentials(Context context, String host,
			String user, String password, String token, String topic) {
		PushProfile profile = new PushProfile();
		profile.host = host;
		profile.user = user;
		profile.pwd = password;
		profile.token = token;
		profile.topic = topic;
		PushLauncher.startWithProfile(context, profile);
	}

	static void startWithProfile(Context context, PushProfile profile) {
		Intent service = new Intent(context, PushService.class);
		// start_from is 1 here, 2 in startPushService and 3 in stop, so the service can tell
		// these entry points apart.
		service.putExtra("start_from", 1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("profile", profile);
		service.putExtras(bundle);
		context.startService(service);
	}

	public static void startPushService(Context context) {
		Intent service = new Intent(context, PushService.class);
		service.putExtra("start_from", 2);
		context.startService(service);
	}

	/**
	 * Stops the push service. true sends the service's stop code (3), which also saves the stop,
	 * so alarms and restarts stay idle until the next start with a profile; false, as at shutdown,
	 * only stops it.
	 */
	public static void stop(Context c, boolean forGood) {
		if (forGood) {
			Intent service = new Intent(c, PushService.class);
			service.putExtra("start_from", 3);
			c.startService(service);
		} else {
			// This broadcast is sent before the service is stopped.
			PushSupervisor.sendCancelBroadcast(c);
			c.stopService(new Intent(c, PushService.class));
		}
	}

}
