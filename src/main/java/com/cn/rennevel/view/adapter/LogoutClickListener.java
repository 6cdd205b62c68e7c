/*
 * Click handler for the logout settings row; it calls exitApp on the application singleton rather
 * than opening a screen.
 */
package com.cn.rennevel.view.adapter;

import android.view.View;

import com.cn.rennevel.MyApplication;

class LogoutClickListener implements View.OnClickListener{
	
	final SettingsAdapter owner;
		
	
	LogoutClickListener(SettingsAdapter owner) {
			super();
			this.owner = owner;
		}

	@Override
	public void onClick(View v) {
		MyApplication.getInstance().exitApp();
	}
}
