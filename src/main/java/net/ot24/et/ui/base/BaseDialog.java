/*
 * AlertDialog subclass built only through its protected themed constructor; show() behaves as
 * AlertDialog's.
 */
package net.ot24.et.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

public class BaseDialog extends AlertDialog {

	protected BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	Handler handler = new Handler();

	@Override
	public void show() {
		super.show();
	}
}
