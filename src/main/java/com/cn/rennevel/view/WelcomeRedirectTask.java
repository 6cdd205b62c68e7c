/*
 * Runnable for the welcome screen. It opens Login when the Ot24 user's uid is empty and
 * HomeTabActivity otherwise. The welcome activity itself is not finished here.
 */
package com.cn.rennevel.view;

import android.content.Intent;

import net.ot24.et.sdk.Ot24;

class WelcomeRedirectTask implements Runnable {
	
	final WelcomeActivity activity;
	
	WelcomeRedirectTask(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 判断有没有登录信息
		if (Ot24.getUser().getUid().equals("")) {
			// 没登录，转到Login
			Intent intent = new Intent(activity, Login.class);
			activity.startActivity(intent);
		}else{
			//已登录，转HomeTabActivity
			activity.startActivity(new Intent(activity, HomeTabActivity.class));
		}
	}
}
