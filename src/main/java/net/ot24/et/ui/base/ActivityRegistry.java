package net.ot24.et.ui.base;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity注册表，还可以用来查询注册过的Activity
 */
public class ActivityRegistry {

	/**
	 * One activity per class: a second instance replaces the first, and unregistering an instance
	 * removes that class's entry only while it holds that instance.
	 */
	private Map classActivities = new HashMap();
	/**
	 * Holds only resumed activities; pausing removes the key rather than storing false.
	 */
	private Map resumedActivities = new HashMap();
	private static ActivityRegistry instance = new ActivityRegistry();

	private ActivityRegistry() {
	}

	public static ActivityRegistry getInstance() {
		return instance;
	}

	public Object getActivity(Class activityClass) {
		return classActivities.get(activityClass);
	}

	public boolean isResumed(Activity activity) {
		Boolean resumed = (Boolean) resumedActivities.get(activity);
		// A missing entry counts as not resumed.
		return resumed != null && resumed.booleanValue() == true;
	}

	public void markResumed(Activity activity) {
		resumedActivities.put(activity, Boolean.valueOf(true));
	}

	public void markPaused(Activity activity) {
		resumedActivities.remove(activity);
	}

	public void register(Activity activity) {
		classActivities.put(activity.getClass(), activity);
	}

	public void unregister(Activity activity) {
		if (classActivities.get(activity.getClass()) == activity)
			classActivities.remove(activity.getClass());
	}
}
