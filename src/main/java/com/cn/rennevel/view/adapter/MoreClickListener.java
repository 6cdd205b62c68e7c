/*
 * Click handler for a settings row that opens MoreActivity, started from the owning
 * SettingsAdapter's context with a plain intent.
 */
package com.cn.rennevel.view.adapter;

import android.content.Intent;
import android.view.View;

import com.cn.rennevel.view.MoreActivity;

class MoreClickListener implements View.OnClickListener {
	
	
	final SettingsAdapter owner;
	
	MoreClickListener(SettingsAdapter owner) {
		super();
		this.owner = owner;
	}


	@Override
	public void onClick(View v) {
		 Intent intent = new Intent(owner.context, MoreActivity.class);
		 owner.context.startActivity(intent);
	}
}
