/*
 * On a tap, moves the pager to this listener's fixed tab index. Tapping tab 0 while mode is
 * already 0 also swaps which of panel_one and panel_two is visible.
 */
package com.cn.rennevel.view;

import android.view.View;
import android.widget.LinearLayout;

import com.cn.rennevel.R;

public class HomeTabPageClickListener implements View.OnClickListener {
	private int index = 0;
	final HomeTabActivity activity;
	
	public HomeTabPageClickListener(final HomeTabActivity activity,final int index){
		this.activity = activity;
		this.index = index;
	}
	
    @Override
	public void onClick(final View v) {
		// Because HomeTabPageChangeListener sets mode, the swap happens only on a repeat tap of
		// tab 0, not on the tap that switches to it.
		if (activity.mode == 0 && index == 0) {
			// Both panels are looked up again on each such tap and stored on the activity for
			// other code to use.
			activity.panelOne = (LinearLayout) activity.findViewById(R.id.panel_one);
			activity.panelTwo = (LinearLayout) activity.findViewById(R.id.panel_two);
			if (activity.panelOne.getVisibility() == View.VISIBLE) {
				activity.panelOne.setVisibility(View.GONE);
				activity.panelTwo.setVisibility(View.VISIBLE);
			} else {
				activity.panelOne.setVisibility(View.VISIBLE);
				activity.panelTwo.setVisibility(View.GONE);
			}
		}
		activity.pager.setCurrentItem(index);
	}
}
