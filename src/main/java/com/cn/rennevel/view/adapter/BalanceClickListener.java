/*
 * Click handler for a settings row that opens BalanceActivity, starting it from the owning
 * SettingsAdapter's context with a bare intent that carries no extras.
 */
package com.cn.rennevel.view.adapter;

import android.content.Intent;
import android.view.View;

import com.cn.rennevel.view.BalanceActivity;

class BalanceClickListener implements View.OnClickListener {
	
	final SettingsAdapter owner;
    BalanceClickListener(SettingsAdapter owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.context, BalanceActivity.class);
		owner.context.startActivity(intent);
	}
}
