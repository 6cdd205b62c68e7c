/*
 * Closes BalanceActivity, reached through BalanceQueryCallback and its listener, when the
 * query-error alert's button is pressed.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class ErrorDismissListener  implements android.content.DialogInterface.OnClickListener {

	final BalanceQueryCallback callback;
	ErrorDismissListener(BalanceQueryCallback callback) {
		this.callback = callback;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.listener.activity.finish();
	}

}
