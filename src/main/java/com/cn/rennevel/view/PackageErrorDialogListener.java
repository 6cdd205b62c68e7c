/*
 * Button listener for the query-error alert in PackageListCallback. A click does nothing beyond
 * the alert closing itself.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class PackageErrorDialogListener  implements
		android.content.DialogInterface.OnClickListener {
	
	final PackageListCallback callback;
	PackageErrorDialogListener(PackageListCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
