package com.cn.rennevel.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cn.rennevel.MyApplication;
import com.cn.rennevel.R;
import com.cn.rennevel.calling.LocalNumberSettings;
import com.umeng.message.PushAgent;

/**
 * Lets the user choose whether outgoing calls show the number. The choice is stored as "showNum"
 * in "ipcall_main_prefer" ("1" or "0", see LocalNumberSettings), where the calls read it.
 */
public class CallShowNumberActivity extends Activity {

	private Button backButton, saveButton;

	private TextView titleView;

	RadioButton showNumberRadio;

	private RadioButton hideNumberRadio;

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

		setContentView(R.layout.callshownumber_layout_content);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		showNumberRadio = (RadioButton) findViewById(R.id.callsn_showNumber);
		hideNumberRadio = (RadioButton) findViewById(R.id.callsn_hideNumber);

		// 根据preference中的设置，决定哪个单选按钮被选中
		// Both radios come from one stored flag as opposites, so exactly one is checked when the
		// screen opens.
		boolean showNumber = LocalNumberSettings.isShowLocalNumber(this);
		showNumberRadio.setChecked(showNumber);
		hideNumberRadio.setChecked(!showNumber);

		// Saving is done by ShowNumberSaveListener. showNumberRadio is package-visible so classes
		// in this package can read it.
		saveButton = (Button) findViewById(R.id.callsn_save_button);
		saveButton.setOnClickListener(new ShowNumberSaveListener(CallShowNumberActivity.this));

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("去电显示");

		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new CallShowNumberBackListener(CallShowNumberActivity.this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		this.finish();
	}
}
