/*
 * Shows the forgot-password screen. It sets the title, then hands the back and submit buttons to
 * their own listener classes, each given this activity. The submit listener starts the password
 * lookup, and onDestroy cancels any lookup still running through the Ot24 SDK.
 */
package com.cn.rennevel.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.rennevel.MyApplication;
import com.cn.rennevel.R;
import com.cn.rennevel.calling.LoadingPopup;
import com.umeng.message.PushAgent;

import net.ot24.et.sdk.Ot24;

public class GetPwdActivity extends Activity{
	EditText accountInput;//用户名
	private Button submitButton;//提交按钮
	LoadingPopup loadingPopup;//加载显示框
	private Button backButton;//返回
	private TextView titleView;//标题

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only the first, so the activity is registered again each time
		// it returns to the foreground.
		MyApplication.getInstance().addActivity(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_getpwd); // 设置界面
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		
		accountInput = (EditText) findViewById(R.id.et_account_input);
		submitButton = (Button) findViewById(R.id.btn_user_submit);
		titleView = (TextView) findViewById(R.id.top_tv_title);//"忘记密码"
		titleView.setText("忘记密码");
		backButton=(Button) findViewById(R.id.btn_back);
		// Back uses GetPwdBackListener, not a plain finish, so leaving the screen goes through
		// that listener.
		backButton.setOnClickListener(new GetPwdBackListener(this));
		submitButton.setOnClickListener(new GetPwdSubmitListener(this));

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled here so a lookup started from this screen does not report back after the
		// screen is gone.
		Ot24.cancelFindPassword();
		finish();
	}
}
