/*
 * Shows the About screen. onCreate builds the layout, fills the version label from DeviceInfo, and
 * passes this activity to the listeners for the back button and the update row. onStart registers
 * the screen with the application's activity collection each time the screen starts.
 */
package com.cn.rennevel.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.rennevel.MyApplication;
import com.cn.rennevel.R;
import com.cn.rennevel.calling.DeviceInfo;
import com.umeng.message.PushAgent;

public class AboutActivity extends Activity {

	private Button backButton;
	private TextView titleView;
	private TextView versionView;
	private LinearLayout checkUpdateLayout;

	@Override
	protected void onStart() {
		super.onStart();
		// Activity 加入Application集合
		MyApplication.getInstance().addActivity(this);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The content view must be set before the findViewById calls below, or every lookup
		// returns null.
		setContentView(R.layout.about_layout_content);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		versionView = (TextView) findViewById(R.id.about_version);
		checkUpdateLayout = (LinearLayout) findViewById(R.id.about_newversion_layout);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("关于");

		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new AboutBackListener(AboutActivity.this));
		checkUpdateLayout.setOnClickListener(new CallPhoneListener(AboutActivity.this));

		DeviceInfo info = new DeviceInfo();
		// The version label is filled once at creation, so it does not refresh while the screen
		// stays open.
		String version = info.getVersionName(AboutActivity.this);
		versionView.setText("版本号：" + version);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		this.finish();
	}

}
