package com.cn.rennevel.view.adapter;

import android.content.Context;
import android.view.View;

import com.cn.rennevel.R;

/**
 * Wires the settings rows that open a screen of their own: call sound and more. Its listeners
 * start those screens from context.
 */
public class SettingsAdapter {

	Context context;

	public SettingsAdapter(Context context) {
		this.context = context;
	}

	public void bind(View rootView) {
		rootView.findViewById(R.id.setting_call_out_sound_layout).setOnClickListener(
				new CallSoundClickListener(this));
		rootView.findViewById(R.id.setting_more_group_other).setOnClickListener(
				new MoreClickListener(this));
	}
}
