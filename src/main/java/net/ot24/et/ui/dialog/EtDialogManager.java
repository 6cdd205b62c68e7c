package net.ot24.et.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import net.ot24.et.core.DialogContent;
import net.ot24.et.core.DialogManager;
import net.ot24.et.ui.base.ActivityRegistry;
import net.ot24.et.utils.D;

/**
 * Shows dialogs over the activity in front (the one ActivityRegistry has as resumed), since tasks
 * and the call service hand them over with a context that cannot hold a window. With no activity
 * in front, the dialog is shown only if its own context is an activity.
 */
public class EtDialogManager extends DialogManager {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The registered dialog of each dialog type.
	 */
	private final Map<Integer, DialogContent> registered = new HashMap<Integer, DialogContent>();

	/**
	 * @param toRegister
	 *            registers the dialog under its type: one registered earlier under that type and
	 *            still showing is closed first
	 */
	@Override
	public void showDialog(final int dialogType, final DialogContent content, final boolean toRegister) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					showDialog(dialogType, content, toRegister);
				}
			});
			return;
		}
		Activity host = ActivityRegistry.getInstance().getResumedActivity();
		if (host == null && content.getContext() instanceof Activity) {
			host = (Activity) content.getContext();
		}
		if (host == null || host.isFinishing()) {
			D.e("dialog " + dialogType + " not shown, no activity: " + content.getTitle());
			return;
		}
		// A child activity of a tab or group cannot hold a window of its own
		while (host.getParent() != null) {
			host = host.getParent();
		}
		D.i("dialog " + dialogType + ": " + content.getTitle());
		if (toRegister) {
			DialogContent earlier = registered.put(dialogType, content);
			if (earlier != null && earlier != content) {
				earlier.dismiss();
			}
		}
		content.show(host);
	}
}
