/*
 * Keeps the home tab bar in step with the ViewPager. When a page is selected, its tab icon
 * switches to the active drawable and the previous tab's icon is reset. tabIndicator then slides
 * from the previous tab's offset to the new one, and the page is stored in mode and currentIndex.
 * Tab offsets come from the activity: selectedIndex when leaving the first tab, 0 when returning
 * to it, and quarterWidth, halfWidth and threeQuarterWidth for the others. Page 0 also refreshes
 * the balance panels, while pages 1 to 3 call showHomePanel.
 */
package com.cn.rennevel.view;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.cn.rennevel.R;
import com.cn.rennevel.view.adapter.ContactView;

public class HomeTabPageChangeListener implements OnPageChangeListener {
	final HomeTabActivity activity;
	
	public HomeTabPageChangeListener(final HomeTabActivity activity){
		this.activity = activity;
	}
	
	    /**
	     * Scroll state and scroll progress are not used; only the final selection changes the tab
	     * bar.
	     */
	    @Override
		public void onPageScrollStateChanged(final int state) {
		}
	    @Override
		public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		}
	    @Override
		public void onPageSelected(final int index) {
			// Assumes index and currentIndex are both 0..3 and different, because animation is
			// used below without a null check.
			Animation animation = null;
			switch (index) {
			case 0:
				activity.updateBalancePanels();
				activity.tabIconFirst.setImageDrawable(activity.getResources().getDrawable(R.drawable.gl_menu_tab_1_active));
				if (activity.currentIndex == 1) {
					// The slide back to the first tab always ends at x = 0. For example, with
					// quarterWidth 270, coming from tab 1 slides from 270 to 0.
					animation = new TranslateAnimation(activity.quarterWidth, 0, 0, 0);
					activity.tabIconSecond.setImageDrawable(activity.getResources().getDrawable(R.drawable.gl_menu_tab_2));
				} else if (activity.currentIndex == 2) {
					animation = new TranslateAnimation(activity.halfWidth, 0, 0, 0);
					activity.tabIconThird.setImageDrawable(activity.getResources().getDrawable(R.drawable.gl_menu_tab_3));
				} else if (activity.currentIndex == 3) {
					animation = new TranslateAnimation(activity.threeQuarterWidth, 0, 0, 0);
					activity.tabIconFourth.setImageDrawable(activity.getResources().getDrawable(R.drawable.gl_menu_tab_4));
				}
				// mode mirrors the selected page. HomeTabPageClickListener checks for mode 0 to
				// decide whether to toggle panel_one and panel_two.
				activity.mode = 0;
				break;
			case 1:
				activity.showHomePanel();
				// The contact view is built only on the first visit to tab 1; contactsLoaded then
				// stays true.
				if (!activity.contactsLoaded) {
					// ContactView fills the second entry of pageViews, the same view
					// HomeTabPagerAdapter shows at position 1.
					new ContactView(activity, (View) activity.pageViews.get(1)).initViews();
					activity.contactsLoaded = true;
				}
				activity.tabIconSecond.setImageDrawable(activity.getResources().getDrawable(R.drawable.gl_menu_tab_2_active));
				if (activity.currentIndex == 0) {
					// Leaving the first tab starts from selectedIndex, not from 0 as the return
					// slide in case 0 does.
					animation = new TranslateAnimation(activity.selectedIndex, activity.quarterWidth, 0, 0);
					activity.tabIconFirst.setImageDrawable(activity.getResources().getDrawable(R.drawable.gl_menu_tab_1));
				} else if (activity.currentIndex == 2) {
					animation = new TranslateAnimation(activity.halfWidth, activity.quarterWidth, 0, 0);
					activity.tabIconThird.setImageDrawable(activity.getResources().getDrawable(R.drawable.gl_menu_tab_3));
				} else if (activity.currentIndex == 3) {
					animation = new TranslateAnimation(activity.threeQuarterWidth, activity.quarterWidth, 0, 0);
					activity.tabIconFourth.setImageDrawable(activity.getResources().getDrawable(R.drawable.gl_menu_tab_4));
				}
				activity.mode = 1;
				break;
			case 2:
				activity.showHomePanel();
				activity.tabIconThird.setImageDrawable(activity.getResources().getDrawable(R.drawable.gl_menu_tab_3_active));
				if (activity.currentIndex == 0) {
					animation = new TranslateAnimation(activity.selectedIndex,activity.halfWidth, 0, 0);
					activity.tabIconFirst.setImageDrawable(activity.getResources().getDrawable(R.drawable.gl_menu_tab_1));
				} else if (activity.currentIndex == 1) {
					animation = new TranslateAnimation(activity.quarterWidth, activity.halfWidth, 0, 0);
					activity.tabIconSecond.setImageDrawable(activity.getResources().getDrawable(R.drawable.gl_menu_tab_2));
				} else if (activity.currentIndex == 3) {
					animation = new TranslateAnimation(activity.threeQuarterWidth, activity.halfWidth, 0, 0);
					activity.tabIconFourth.setImageDrawable(activity.getResources().getDrawable(R.drawable.gl_menu_tab_4));
				}
				activity.mode = 2;
				break;
			case 3:
				activity.showHomePanel();
				activity.tabIconFourth.setImageDrawable(activity.getResources().getDrawable(R.drawable.gl_menu_tab_4_active));
				if (activity.currentIndex == 0) {
					animation = new TranslateAnimation(activity.selectedIndex, activity.threeQuarterWidth, 0, 0);
					activity.tabIconFirst.setImageDrawable(activity.getResources().getDrawable(R.drawable.gl_menu_tab_1));
				} else if (activity.currentIndex == 1) {
					animation = new TranslateAnimation(activity.quarterWidth, activity.threeQuarterWidth, 0, 0);
					activity.tabIconSecond.setImageDrawable(activity.getResources().getDrawable(R.drawable.gl_menu_tab_2));
				} else if (activity.currentIndex == 2) {
					animation = new TranslateAnimation(activity.halfWidth, activity.threeQuarterWidth, 0, 0);
					activity.tabIconThird.setImageDrawable(activity.getResources().getDrawable(R.drawable.gl_menu_tab_3));
				}
				activity.mode = 3;
				break;
			}
			// currentIndex is updated before the animation starts, so the next selection measures
			// its slide from this tab.
			activity.currentIndex = index;
			// setFillAfter keeps the indicator at its end offset after the 200 ms slide instead of
			// snapping back to its laid-out position.
			animation.setFillAfter(true);
			animation.setDuration(200);
			activity.tabIndicator.startAnimation(animation);
		}
	}
