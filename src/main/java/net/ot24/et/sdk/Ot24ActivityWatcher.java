package net.ot24.et.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import net.ot24.et.AppComponents;

/**
 * Tells the activity registry which of the host app's screens is in front, as BaseActivity does
 * for the SDK's own: the host's screens are plain activities, and the dialog manager shows the
 * requests' dialogs over the resumed one.
 */
class Ot24ActivityWatcher implements Application.ActivityLifecycleCallbacks {

	@Override
	public void onActivityResumed(Activity activity) {
		AppComponents.baseUi.markResumed(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		AppComponents.baseUi.markPaused(activity);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
