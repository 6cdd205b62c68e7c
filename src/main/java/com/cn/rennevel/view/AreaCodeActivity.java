/*
 * Shows and edits the stored area code. onCreate displays the current value from the "userinfo"
 * store, then passes this activity to the save and back listeners.
 */
package com.cn.rennevel.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.rennevel.MyApplication;
import com.cn.rennevel.R;
import com.cn.rennevel.calling.PrefsHelper;
import com.umeng.message.PushAgent;

public class AreaCodeActivity extends Activity {

	private Button backButton, saveButton;
	private TextView titleView, areaCodeView;
	/**
	 * Package-visible so the save listener in this package can read the typed code.
	 */
	EditText areaCodeEdit;

	@Override
	protected void onStart() {
		super.onStart();
		// Activity 加入Application集合
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.areacode_layout);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		areaCodeView = (TextView) findViewById(R.id.current_areacode_intro);
		// Must follow the areaCodeView lookup, because showCurrentAreaCode writes into that view.
		showCurrentAreaCode();

		areaCodeEdit = (EditText) findViewById(R.id.current_areacode);
		saveButton = (Button) findViewById(R.id.areacode_save_button);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("区号设置");

		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new AreaCodeBackListener(AreaCodeActivity.this));
		saveButton.setOnClickListener(new AreaCodeSaveListener(AreaCodeActivity.this));

	}

	final void showCurrentAreaCode() {
		PrefsHelper prefs = new PrefsHelper(this);
		String val = prefs.getString("userinfo", "areaCode");
		// A blank or whitespace-only value is treated as unset and replaced by a placeholder for
		// display only; nothing is written back to the store.
		if (val.trim().equals("")) {
			// 区号没设置
			val = "无";
		}
		areaCodeView.setText("当前设置的区号：" + val);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		this.finish();
	}

}
