/*
 * Handles the negative button by closing the dialog and finishing the owning ClearCacheActivity,
 * without changing any stored setting.
 */
package net.ot24.et.logic.db;

import android.content.DialogInterface;

class ClearCancelListener implements DialogInterface.OnClickListener {

	private final ClearCacheActivity activity;

	ClearCancelListener(ClearCacheActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
