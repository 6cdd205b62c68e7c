package net.ot24.et.ui.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

import net.ot24.et.core.DialogContent;
import net.ot24.et.core.DialogManager;
import net.ot24.et.utils.D;

/**
 * Shows the dialogs that tasks and the call service hand over. One made on a service's or the
 * application's context, which has no window of its own, is shown as a system alert window, as
 * the SDK's own windows shown from a service are (PstnShowPanel).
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
		D.i("dialog " + dialogType + ": " + content.getTitle());
		if (toRegister) {
			DialogContent earlier = registered.put(dialogType, content);
			if (earlier != null && earlier != content) {
				earlier.dismiss();
			}
		}
		if (content.getOwnerActivity() == null) {
			content.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		content.show();
	}
}
