package com.cn.rennevel.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the address that showAdImage stored in the ad image's tag.
 */
class CallingAdClickListener implements View.OnClickListener {

	final CallingActivity activity;

	CallingAdClickListener(CallingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		String url = (String) view.getTag();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}
}
