/*
 * Opens the Login screen from a TitleBackActivity on each click, leaving the current activity on
 * the back stack.
 */
package com.cn.rennevel.view;

import android.content.Intent;
import android.view.View;

class LoginNavListener implements View.OnClickListener {

	final TitleBackActivity activity;
	LoginNavListener(TitleBackActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity,Login.class);
		activity.startActivity(intent);
	}

}
