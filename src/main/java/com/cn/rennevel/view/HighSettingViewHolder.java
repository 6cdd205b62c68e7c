/*
 * Caches a row's layout and name views so that recycled rows skip findViewById.
 */
package com.cn.rennevel.view;

import android.widget.LinearLayout;
import android.widget.TextView;

class HighSettingViewHolder {
	LinearLayout layout;
	TextView text;
}
