/*
 * Application subclass that keeps a static instance, session flags, a token, an item list and the
 * activities handed to it. onCreate stores the instance and starts the SDK only when running in
 * the process named after the package. exitApp finishes every activity passed to addActivity, then
 * ends the process.
 */
package com.cn.rennevel;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.ot24.et.EtApplication;
import net.ot24.et.sdk.Ot24;

public class MyApplication extends EtApplication {
	public static MyApplication instance;
	
	private boolean loggedIn;
	private boolean serviceRunning;
	private boolean debugMode = false;

	public boolean getLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public boolean getServiceRunning() {
		return serviceRunning;
	}

	public void setServiceRunning(boolean serviceRunning) {
		this.serviceRunning = serviceRunning;
	}

	public boolean getDebugMode() {
		return debugMode;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	private String token;
	private List items;

	/**
	 * Filled by addActivity and walked by exitApp.
	 */
	private List activities = new LinkedList();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Each app process creates its own Application. Only the main process, whose name equals
		// the package name, initializes the SDK. A null process name fails equals, so
		// initialization is skipped.
		if (this.getPackageName().equals(getProcessName(this))) {
			Ot24.init(this, new AppLazyRouter(this));// 初始化SDK
		}
	}

	/**
	 * Matches this process's pid against the running processes and returns null when none matches.
	 */
	public String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	public static MyApplication getInstance() {
		if (null == instance) {
			// If called before onCreate has run, this returns a newly constructed object rather
			// than the one the system created.
			instance = new MyApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exitApp() {
		for (Iterator ite = activities.iterator(); ite.hasNext();) {
			Activity activity = (Activity) ite.next();
			activity.finish();
		}
		System.exit(0);
	}

}
