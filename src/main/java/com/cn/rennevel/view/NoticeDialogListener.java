/*
 * Button listener for the point-of-sale notice shown by PackageCheckListener. A click only lets
 * the dialog close.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class NoticeDialogListener  implements android.content.DialogInterface.OnClickListener {

	final PackageCheckListener listener;
	NoticeDialogListener(PackageCheckListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
