package net.ot24.et.logic.call.service;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import net.ot24.et.AppComponents;
import net.ot24.et.core.NetworkDispatcher;
import net.ot24.et.core.NetworkMode;

/**
 * Starts an outgoing call: hands the numbers to the host app's call service
 * (AppCallbacks.getCallServiceClass), which reads them one per line.
 */
public class CallDialer extends NetworkDispatcher {

	public CallDialer(Context context) {
		super(context);
	}

	/**
	 * isVideo asks for a video call; callFrom, when given, names where the call comes from.
	 */
	@Override
	public void dispatchList(List phoneList, NetworkMode networkMode, boolean isVideo, String callFrom) {
		StringBuilder phones = new StringBuilder();
		for (Object phone : phoneList) {
			if (phones.length() > 0)
				phones.append("\n");
			phones.append(phone);
		}
		Intent intent = new Intent(context, AppComponents.appCallbacks.getCallServiceClass());
		intent.putExtra("phones", phones.toString());
		intent.putExtra("callTactics", networkMode.ordinal());
		intent.putExtra("isCaller", true);
		intent.putExtra("isVideo", isVideo);
		if (callFrom != null)
			intent.putExtra("callfrom", callFrom);
		context.startService(intent);
	}
}
