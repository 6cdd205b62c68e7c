package com.cn.rennevel.view;

import android.view.View;

import net.ot24.et.sdk.Ot24;

import com.cn.rennevel.calling.LoadingPopup;

class BalanceQueryListener implements View.OnClickListener {

	final BalanceActivity activity;
	BalanceQueryListener(BalanceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.loadingLayout.setVisibility(View.GONE);
		// One popup serves every click, so a new showLoading replaces the one still shown.
		// BalanceQueryCallback dismisses it, so it must be set before the query starts.
		if (activity.loadingPopup == null) {
			activity.loadingPopup = new LoadingPopup();
		}
		activity.loadingPopup.showLoading(activity, v);//开启加载动画
		Ot24.getCallPackage(new BalanceQueryCallback(this));
		
	}
}
