/*
 * Serves the activity's prebuilt pageViews to the ViewPager. instantiateItem adds the view for a
 * position and returns that view as the page key, and destroyItem removes it. isViewFromObject
 * therefore matches by identity.
 */
package com.cn.rennevel.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class HomeTabPagerAdapter extends PagerAdapter {
	final HomeTabActivity activity;
	
	HomeTabPagerAdapter(final HomeTabActivity activity){
		this.activity = activity;
	}
	
	    @Override
		public boolean isViewFromObject(final View view, final Object object) {
			return view == object;
		}

	    @Override
		public int getCount() {
			// The count follows pageViews, so every page view must be in that list before the
			// pager asks for its count.
			return activity.pageViews.size();
		}

	    @Override
		public void destroyItem(final View container, final int position, final Object object) {
			((ViewPager) container).removeView((View) activity.pageViews.get(position));
		}

	    @Override
		public Object instantiateItem(final View container, final int position) {
			((ViewPager) container).addView((View) activity.pageViews.get(position));
			return activity.pageViews.get(position);
		}
}
