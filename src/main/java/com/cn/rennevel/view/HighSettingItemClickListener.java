/*
 * Handles a tap on an advanced-setting row. It takes the row's id (the item's sort order), passes
 * it to showOption, saves it as the userinfo higher preference, then dismisses and clears the
 * option popup.
 */
package com.cn.rennevel.view;

import android.view.View;

import com.cn.rennevel.calling.PrefsHelper;

class HighSettingItemClickListener implements View.OnClickListener {
	final HighSettingAdapter adapter;
	
	HighSettingItemClickListener(final HighSettingAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		adapter.activity.showOption(id);
		PrefsHelper prefsHelper = new PrefsHelper(adapter.activity);
		prefsHelper.putInt("userinfo", "higher", id);
		adapter.activity.optionPopup.dismiss();
		adapter.activity.optionPopup = null;
	}
}
