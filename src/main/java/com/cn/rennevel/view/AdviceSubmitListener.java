/*
 * Starts a new AdviceSubmitTask on every click, passing it the AdviceSub address built from the
 * domain string resource.
 */
package com.cn.rennevel.view;

import android.view.View;

import com.cn.rennevel.R;

class AdviceSubmitListener implements View.OnClickListener {
	final AdviceActivity activity;
	AdviceSubmitListener(AdviceActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		String url = "http://"+activity.getResources().getString(R.string.domain)+"/AdviceSub";
		AdviceSubmitTask task = new AdviceSubmitTask(activity);
		task.execute(url);		
	}
}
