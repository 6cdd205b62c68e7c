/*
 * Button listener for the network-failure alert in PackageListCallback. A click does nothing
 * beyond the alert closing itself.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class CanceledDialogListener implements
		android.content.DialogInterface.OnClickListener {
	
	final PackageListCallback callback;
	CanceledDialogListener(PackageListCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
