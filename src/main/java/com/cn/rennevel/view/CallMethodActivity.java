/*
 * Edits the auto-answer switch. onCreate reads the "autoAnswer" boolean from the "userinfo" store,
 * checks one of two radio buttons to match, and gives this activity to AutoAnswerSaveListener for
 * the save button.
 */
package com.cn.rennevel.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.rennevel.MyApplication;
import com.cn.rennevel.R;
import com.cn.rennevel.calling.PrefsHelper;
import com.umeng.message.PushAgent;

/**
 * 设置是否自动接听。
 */
public class CallMethodActivity extends Activity {

	private Button backButton, saveButton;

	private TextView titleView;

	private RadioGroup methodGroup;

	/**
	 * Package-visible so the save listener in this package can read whether it is checked.
	 */
	RadioButton directCallRadio;

	private RadioButton callbackRadio;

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

		setContentView(R.layout.callmethod_layout_content);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		methodGroup = (RadioGroup) findViewById(R.id.callmethod_group);
		directCallRadio = (RadioButton) findViewById(R.id.callmethod_vip);
		callbackRadio = (RadioButton) findViewById(R.id.callmethod_callback);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("自动接听");

		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new CallMethodBackListener(CallMethodActivity.this));

		// 根据preference中的设置，决定哪个单选按钮被选中
		PrefsHelper prefs = new PrefsHelper(this);
		boolean autoAnswer = prefs.getBoolean("userinfo", "autoAnswer");
		// Both radios are set as opposites of one flag, so exactly one is checked when the screen
		// opens. A true value checks directCallRadio.
		directCallRadio.setChecked(autoAnswer);
		callbackRadio.setChecked(!autoAnswer);

		saveButton = (Button) findViewById(R.id.callmethod_save_button);
		// The listener is attached only after the radios reflect the stored value.
		saveButton.setOnClickListener(new AutoAnswerSaveListener(CallMethodActivity.this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		this.finish();
	}

}
