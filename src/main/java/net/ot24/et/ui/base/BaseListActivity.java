/*
 * ListActivity counterpart of BaseActivity with the same duties: start requests routed through
 * IntentRouter, registration in AppComponents.activityRegistry from onCreate to onDestroy, resumed
 * and paused marks, lifecycle events and a LogType.onResume entry sent to
 * AppComponents.logManager, and an onStop log naming the package on top when it is another app's.
 * onDestroy also sets destroyed and clears every pending handler callback.
 */
package net.ot24.et.ui.base;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import net.ot24.et.AppComponents;
import net.ot24.et.core.LifecycleEvent;
import net.ot24.et.core.LogType;
import net.ot24.et.utils.D;

@TargetApi(5)
public class BaseListActivity extends ListActivity {

	/**
	 * Handed to the log manager as the activity in lifecycle events.
	 */
	public BaseListActivity self = this;
	public Handler handler = new Handler();

	@Override
	@TargetApi(5)
	protected void onStop() {
		super.onStop();
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// getRunningTasks(1) returns at most the topmost task; only a top activity from another
		// package is logged.
		ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
		if (!getPackageName().equals(info.topActivity.getPackageName())) {
			D.i(info.topActivity.getPackageName());
			AppComponents.logManager.log(LogType.onStop,
					info.topActivity.getPackageName());
		}
	}

	@Override
	@TargetApi(5)
	public void startActivity(Intent intent) {
		Intent parsedIntent = IntentRouter.getInstance().resolveIntent(intent);
		super.startActivity(parsedIntent);
	}

	@Override
	@TargetApi(5)
	public void startActivityForResult(Intent intent, int requestCode) {
		Intent parsedIntent = IntentRouter.getInstance().resolveIntent(intent);
		super.startActivityForResult(parsedIntent, requestCode);
	}

	@TargetApi(16)
	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		// As in the other two start overrides, the intent may be replaced by a registered one
		// carrying the caller's extras.
		Intent parsedIntent = IntentRouter.getInstance().resolveIntent(intent);
		super.startActivityForResult(parsedIntent, requestCode, options);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		AppComponents.activityRegistry.unregister(this);
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppComponents.logManager.onLifecycle(self, LifecycleEvent.onPause);
		AppComponents.activityRegistry.markPaused(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppComponents.activityRegistry.register(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppComponents.logManager.onLifecycle(self, LifecycleEvent.onResume);
		// Records the concrete subclass's simple name with a value of 0.
		AppComponents.logManager.log(LogType.onResume, getClass()
				.getSimpleName(), 0L);
		AppComponents.activityRegistry.markResumed(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Becomes true in onDestroy and is never reset; unlike BaseActivity it has no getter, so only
	 * code in this package can read it.
	 */
	boolean destroyed = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
