/*
 * Handles the confirm button: it sets showGuide to true, clears the account and version keys
 * through AppSetting.clearAccount, which also logs out the call modules, and then closes the
 * dialog and the activity.
 */
package net.ot24.et.logic.db;

import android.content.DialogInterface;

import net.ot24.et.utils.D;
import net.ot24.et.utils.EtR;

class ClearOkListener implements DialogInterface.OnClickListener {
	private final ClearCacheActivity activity;

	ClearOkListener(ClearCacheActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppSetting.setShowGuide(true);
		AppSetting.clearAccount();
		dialog.dismiss();
		activity.finish();
		D.t(activity, activity.getString(EtR.getStringId("clear_success")));
	}
}
