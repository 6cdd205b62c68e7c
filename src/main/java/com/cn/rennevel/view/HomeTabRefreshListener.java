/*
 * Passes a tap straight to HomeTabActivity.togglePanels.
 */
package com.cn.rennevel.view;

import android.view.View;

class HomeTabRefreshListener implements View.OnClickListener {
	final HomeTabActivity activity;
	
	HomeTabRefreshListener(final HomeTabActivity activity){
		this.activity = activity;
	}
	
	    @Override
		public void onClick(final View view) {
			activity.togglePanels();
	    }
}
