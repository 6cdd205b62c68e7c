/*
 * Maps target class names to replacement intents and swaps them in when an activity is started.
 * register fills the map from class keys. resolveIntent, called by the base activities before each
 * start, looks up the component's class name and on a hit returns a copy of the stored intent
 * carrying the caller's extras.
 */
package net.ot24.et.ui.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;

public class IntentRouter {

	private Map intentMap = new HashMap();
	private Context context;
	private static IntentRouter instance = new IntentRouter();

	private IntentRouter() {
	}

	public static IntentRouter getInstance() {
		return instance;
	}

	private Intent mergeExtras(Intent intent, String identifier) {
		// Returns a copy of the stored Intent, so extras merged by one call do not reach later
		// calls.
		Intent i = (Intent) intentMap.get(identifier);
		if (i == null)
			return null;
		i = new Intent(i);
		// A null intent or one without extras yields a plain copy.
		if (intent == null || intent.getExtras() == null)
			;
		else
			i.putExtras(intent.getExtras());
		return i;
	}

	private boolean hasIntent(String className) {
		return intentMap.get(className) != null;
	}

	public Intent resolveIntent(Intent intent) {
		// intent must not be null; one with no explicit component is returned as is.
		ComponentName component = intent.getComponent();
		if (component != null) {
			String className = component.getClassName();
			if (getInstance().hasIntent(className))
				intent = getInstance().mergeExtras(intent, className);
		}
		return intent;
	}

	/**
	 * Adds to the existing map without clearing it, and a class key already present is
	 * overwritten; a null or empty map only updates the stored context.
	 */
	public void register(Context context, Map intentMap) {
		this.context = context;
		if (intentMap != null && intentMap.size() > 0) {
			Iterator iterator = intentMap.entrySet().iterator();
			do {
				if (!iterator.hasNext())
					break;
				java.util.Map.Entry entry = (java.util.Map.Entry) iterator
						.next();
				Object value = entry.getValue();
				// Each key must be a Class; a Class value becomes an explicit Intent for that
				// class, an Intent value is stored as given, and any other value throws.
				if (value instanceof Class) {
					Class clazz = (Class) value;

					this.intentMap.put(((Class) entry.getKey()).getName(), new Intent(context, clazz));
				} else if (value instanceof Intent) {
					this.intentMap.put(((Class) entry.getKey()).getName(),
							value);
				} else {
					throw new RuntimeException(Runtimes.getContext()
							.getString(EtR.getStringId("aop_view_aop")));
				}
			} while (true);
		}
	}
}
