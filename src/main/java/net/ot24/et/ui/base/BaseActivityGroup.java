/*
 * ActivityGroup counterpart of BaseActivity: start requests go through IntentRouter, onResume and
 * onPause report to AppComponents.logManager and mark AppComponents.activityRegistry, onCreate
 * registers the group and onDestroy unregisters it and clears handler. Unlike BaseActivity it
 * writes no LogType.onResume entry and logs nothing in onStop.
 */
package net.ot24.et.ui.base;

import android.annotation.TargetApi;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import net.ot24.et.AppComponents;
import net.ot24.et.core.LifecycleEvent;

public class BaseActivityGroup extends ActivityGroup {

	/**
	 * Handed to the log manager as the activity for lifecycle events.
	 */
	public BaseActivityGroup self = this;
	/**
	 * Its pending callbacks and messages are removed in onDestroy.
	 */
	public Handler handler = new Handler();

	@TargetApi(16)
	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		// All three start overrides share this routing, so an intent aimed at a registered class
		// launches the registered intent with the caller's extras merged in.
		Intent parsedIntent = IntentRouter.getInstance().resolveIntent(intent);
		super.startActivityForResult(parsedIntent, requestCode, options);
	}

	@Override
	@TargetApi(5)
	protected void onPause() {
		super.onPause();
		AppComponents.logManager.onLifecycle(self, LifecycleEvent.onPause);
		AppComponents.activityRegistry.markPaused(this);
	}

	@Override
	@TargetApi(5)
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
	public void startActivity(Intent intent) {
		Intent parsedIntent = IntentRouter.getInstance().resolveIntent(intent);
		super.startActivity(parsedIntent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		Intent parsedIntent = IntentRouter.getInstance().resolveIntent(intent);
		super.startActivityForResult(parsedIntent, requestCode);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
}
