package com.cn.rennevel.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.cn.rennevel.R;
import com.cn.rennevel.view.HomeTabActivity;

import net.ot24.et.sdk.Ot24;
import net.ot24.et.sdk.Ot24User;

/**
 * Settings page (layout more): the account's phone number and balance, the rows that
 * HomeTabActivity's click handler serves (area code, call method, balance, call settings, answer
 * number, caller id, exit)
 * and the rows SettingsAdapter serves.
 */
public class MorePage {

	final HomeTabActivity activity;
	private final View rootView;
	private TextView phoneView;
	private TextView balanceView;

	public MorePage(HomeTabActivity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
	}

	public void init() {
		rootView.findViewById(R.id.common).setOnClickListener(activity);
		rootView.findViewById(R.id.call).setOnClickListener(activity);
		rootView.findViewById(R.id.balance_quary).setOnClickListener(activity);
		rootView.findViewById(R.id.highersetting).setOnClickListener(activity);
		rootView.findViewById(R.id.answer_number).setOnClickListener(activity);
		rootView.findViewById(R.id.call_show_number).setOnClickListener(activity);
		rootView.findViewById(R.id.highersetting_exit).setOnClickListener(activity);
		new SettingsAdapter(activity).bind(rootView);

		phoneView = (TextView) rootView.findViewById(R.id.setting_phone_number_item);
		balanceView = (TextView) rootView.findViewById(R.id.setting_total_amount_item);
		refresh();
	}

	/**
	 * Shows the stored user's phone number and balance again.
	 */
	public void refresh() {
		Ot24User user = Ot24.getUser();
		phoneView.setText(user.getPhone());
		balanceView.setText(user.getBalance());
	}
}
