/*
 * Views of one ContactAdapter row, stored as the row's tag for reuse.
 */
package com.cn.rennevel.view.adapter;

import android.widget.QuickContactBadge;
import android.widget.TextView;

class RowHolder {
	QuickContactBadge photoView;
	TextView headerView;
	TextView nameView;
	TextView phoneView;
}
