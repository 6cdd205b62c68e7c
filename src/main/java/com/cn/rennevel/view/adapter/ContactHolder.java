/*
 * Views of one ContactListAdapter row, kept as the row's tag so that recycled rows skip
 * findViewById.
 */
package com.cn.rennevel.view.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class ContactHolder {
	
	public TextView nameView;

    public TextView infoView;

    TextView     callButton;

    RelativeLayout container;
}
