/*
 * Keeps a package row's text and checkbox views so PackageListAdapter can reuse them through the
 * row's tag.
 */
package com.cn.rennevel.view;

import android.widget.CheckBox;
import android.widget.TextView;

class PackageRowHolder {
	TextView infoText;
	CheckBox checkBox;
}
