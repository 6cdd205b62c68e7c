/*
 * Click handler for a settings row that launches CallSoundActivity from the owning
 * SettingsAdapter's context, using a plain intent with no extras or flags.
 */
package com.cn.rennevel.view.adapter;

import android.content.Intent;
import android.view.View;

import com.cn.rennevel.view.CallSoundActivity;

class CallSoundClickListener implements View.OnClickListener {
	
	final SettingsAdapter owner;
	 
	
	CallSoundClickListener(SettingsAdapter owner) {
		super();
		this.owner = owner;
	}


	@Override
	public void onClick(View v) {
		 Intent intent = new Intent(owner.context, CallSoundActivity.class);
		 owner.context.startActivity(intent);
	}
	
}
