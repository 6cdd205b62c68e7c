package com.cn.rennevel.view;

import android.content.DialogInterface;

/**
 * Error dialog button; clicking only closes the dialog.
 */
class ErrorDialogListener2  implements
		android.content.DialogInterface.OnClickListener {
	
	final PackageListCallback callback;
	ErrorDialogListener2(PackageListCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
