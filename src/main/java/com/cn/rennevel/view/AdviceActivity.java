/*
 * Shows the feedback form. onCreate looks up the contact and content fields, sets the title, and
 * passes this activity to the back and submit listeners, which act when clicked. onStart registers
 * the screen with the application's activity collection on every start.
 */
package com.cn.rennevel.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.rennevel.MyApplication;
import com.cn.rennevel.R;
import com.umeng.message.PushAgent;

public class AdviceActivity extends Activity {

	private Button backButton, submitButton;
	private TextView titleView;
	/**
	 * Left package-visible so the listeners, which sit in this same package, can read the typed
	 * text through the activity they receive.
	 */
	EditText contentEdit, contactEdit;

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

		setContentView(R.layout.advice_layout_content);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		contactEdit = (EditText) findViewById(R.id.advice_contact);
		contentEdit = (EditText) findViewById(R.id.advice_content);
		submitButton = (Button) findViewById(R.id.advice_submit_button);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("反馈");

		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new AdviceBackListener(AdviceActivity.this));
		submitButton.setOnClickListener(new AdviceSubmitListener(AdviceActivity.this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		this.finish();
	}

}
