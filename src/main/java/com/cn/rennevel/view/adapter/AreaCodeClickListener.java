/*
 * Click handler for a settings row that opens the area-code screen, launching AreaCodeActivity
 * from the owning SettingsAdapter's context with an intent that carries no extras.
 */
package com.cn.rennevel.view.adapter;

import android.content.Intent;
import android.view.View;

import com.cn.rennevel.view.AreaCodeActivity;

class AreaCodeClickListener implements View.OnClickListener {

	final SettingsAdapter owner;
	     
		
	AreaCodeClickListener(SettingsAdapter owner) {
			super();
			this.owner = owner;
		}


		@Override
		public void onClick(View v) {
			 Intent intent = new Intent(owner.context, AreaCodeActivity.class);
			 owner.context.startActivity(intent);
		}
		
	}
