/*
 * Shows a confirmation dialog for clearing the stored account; confirming hands over to
 * ClearOkListener and declining hands over to ClearCancelListener.
 */
package net.ot24.et.logic.db;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import net.ot24.et.utils.EtR;

/**
 * Exists only to show a confirmation dialog. Both buttons, and cancelling it, close the activity.
 */
public class ClearCacheActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before any content view exists, as Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(this.getString(EtR.getStringId("clear_exit_login")));
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.setTitle(this.getString(EtR.getStringId("et_call_error_code")));
		alertDialog.setPositiveButton(this.getString(EtR.getStringId("clear_ok")), new ClearOkListener(this));
		alertDialog.setNegativeButton(this.getString(EtR.getStringId("clear_no")), new ClearCancelListener(this));
		// Without this handler, dismissing the dialog with Back would leave an empty activity
		// open.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		AlertDialog alert = alertDialog.create();
		alert.show();
	}
}
