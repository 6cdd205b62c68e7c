/*
 * Base class for the app callbacks that Ot24.init passes to AppComponents. It supplies defaults
 * for most callbacks and leaves only the calling activity class to the subclass; showCallActivity
 * launches that class.
 */
package net.ot24.et.sdk;

import android.content.Context;
import android.content.Intent;

import net.ot24.et.core.AppCallbacks;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;

public abstract class Ot24Lazy extends AppCallbacks {

	 private Intent start(Context context, Class moduleActivityClass) {
	    Intent intent = new Intent(context, moduleActivityClass);
	    // Android requires this flag when startActivity is called from a context that is not an
	    // Activity.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(intent);
	    return intent;
	  }

	@Override
	public Intent showCallActivity() {
		return this.start(Runtimes.getContext(),
				getCallingActivityClass());
	}

	abstract public Class getCallingActivityClass();

	@Override
	public Intent getMissCallIntent(Context context) {
		return null;
	}

	@Override
	public Class getCallServiceClass() {
		return CallBaseService.class;
	}

	@Override
	public void appFirstInit() {

	}

	@Override
	public String getBaseUrl() {
		return Runtimes.getContext()
				.getString(EtR.getStringId("config_baseUrl"));
	}

}
