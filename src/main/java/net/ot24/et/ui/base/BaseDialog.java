package net.ot24.et.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

public abstract class BaseDialog {

	protected final Context context;
	protected final int theme;

	/**
	 * The window. It is made only when shown, on the context it is shown over: the context given here
	 * may be a service's or the application's, which cannot hold a window.
	 */
	AlertDialog window;

	/**
	 * Keeps the context and the theme the window is made with on show.
	 */
	protected BaseDialog(Context context, int theme) {
		this.context = context;
		this.theme = theme;
	}

	Handler handler = new Handler();

	/**
	 * Makes the window from this dialog's content on the given context (an activity).
	 */
	protected abstract AlertDialog onCreateDialog(Context host);

	public void show() {
		show(context);
	}

	/**
	 * Shows this dialog over the given activity.
	 */
	public void show(Context host) {
		dismiss();
		window = onCreateDialog(host);
		window.show();
	}

	public Context getContext() {
		return context;
	}

	public void dismiss() {
		if (window != null) {
			window.dismiss();
			window = null;
		}
	}
}
