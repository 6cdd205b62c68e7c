/*
 * TabActivity counterpart of BaseActivityGroup: every start request goes through IntentRouter,
 * onCreate registers with AppComponents.activityRegistry and onDestroy unregisters, and onResume
 * and onPause mark that registry and report to AppComponents.logManager. It writes no LogType
 * entries, and onStop only defers to the superclass.
 */
package net.ot24.et.ui.base;

import android.annotation.TargetApi;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import net.ot24.et.AppComponents;
import net.ot24.et.core.LifecycleEvent;

public class BaseTabActivity extends TabActivity {

	/**
	 * Passed as the activity to the log manager's lifecycle calls.
	 */
	public BaseTabActivity self = this;
	/**
	 * onDestroy drops all of its pending callbacks and messages.
	 */
	public Handler handler = new Handler();

	@Override
	public void startActivity(Intent intent) {
		// An intent whose component class name is registered in IntentRouter launches as the
		// registered intent plus these extras; other intents pass unchanged.
		Intent parsedIntent = IntentRouter.getInstance().resolveIntent(intent);
		super.startActivity(parsedIntent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		Intent parsedIntent = IntentRouter.getInstance().resolveIntent(intent);
		super.startActivityForResult(parsedIntent, requestCode);
	}

	@TargetApi(16)
	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		Intent parsedIntent = IntentRouter.getInstance().resolveIntent(intent);
		super.startActivityForResult(parsedIntent, requestCode, options);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppComponents.logManager.onLifecycle(self, LifecycleEvent.onPause);
		AppComponents.activityRegistry.markPaused(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppComponents.logManager.onLifecycle(self, LifecycleEvent.onResume);
		// Marked resumed after the lifecycle event is reported; onPause clears the mark again.
		AppComponents.activityRegistry.markResumed(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppComponents.activityRegistry.register(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppComponents.activityRegistry.unregister(this);
		handler.removeCallbacksAndMessages(null);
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

}
