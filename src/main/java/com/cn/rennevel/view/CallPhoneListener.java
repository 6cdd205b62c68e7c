/*
 * On click, places a call to the tourist_hotline string resource with ACTION_CALL, which dials
 * directly instead of opening the dialer and needs the CALL_PHONE permission.
 */
package com.cn.rennevel.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cn.rennevel.R;

class CallPhoneListener implements View.OnClickListener {
	final AboutActivity activity;

	CallPhoneListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Uri uri = Uri
				.parse("tel:" + activity.getString(R.string.tourist_hotline));
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		activity.startActivity(intent);
	}
}
