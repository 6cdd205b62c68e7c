/*
 * Shows and edits the number used to answer calls. onCreate displays the stored value, then hands
 * this activity to the save and back listeners. showCurrentAnswerNumber reads the
 * "ipcall_main_prefer" store and falls back to the login number when no answer number is set.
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

public class Answer_number extends Activity {

	private Button backButton, saveButton;
	private TextView titleView, currentNumberView;
	/**
	 * Package-visible so the save listener in this package can reach the entered number.
	 */
	EditText numberEdit;

	@Override
	protected void onStart() {
		super.onStart();
		// Activity 加入Application集合
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.answer_number_layout);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		currentNumberView = (TextView) findViewById(R.id.current_number_intro);
		// Runs right after currentNumberView is looked up, because the method writes into that
		// view.
		showCurrentAnswerNumber();

		numberEdit = (EditText) findViewById(R.id.current_tel_number);
		saveButton = (Button) findViewById(R.id.current_save_button);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("接听号码");

		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new AnswerNumberBackListener(Answer_number.this));
		saveButton.setOnClickListener(new AnswerNumberSaveListener(Answer_number.this));

	}

	final void showCurrentAnswerNumber() {
		PrefsHelper prefs = new PrefsHelper(this);
		String val = prefs.getString("ipcall_main_prefer", "answerNum");
		// A whitespace-only value also counts as unset because of the trim, and in that case the
		// "loingNum" entry is shown instead.
		if (val.trim().equals("")) {
			// 接听号码没设置，显示默认的当前登录号码
			val = prefs.getString("ipcall_main_prefer", "loingNum");
		}
		currentNumberView.setText("当前接听号码：" + val);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		this.finish();
	}

}
