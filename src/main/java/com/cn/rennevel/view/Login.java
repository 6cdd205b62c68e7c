/*
 * Shows the login screen. The login button validates the phone number and password, shows a
 * loading popup and calls Ot24.login with a LoginListener bound to this activity. Other buttons
 * open password recovery, log out and go to manual registration, or return to the home screen; the
 * hardware back key also goes to the home screen. onDestroy cancels a login still in progress.
 */
package com.cn.rennevel.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.rennevel.MyApplication;
import com.cn.rennevel.R;
import com.cn.rennevel.calling.DeviceInfo;
import com.cn.rennevel.calling.LoadingPopup;
import com.umeng.message.PushAgent;

import net.ot24.et.sdk.Ot24;

/**   
* @ClassName: Login
* @Description: 登录界面
*/

public class Login extends Activity implements View.OnClickListener{
	private Button loginButton;// 登录按钮
	private Button logoutButton;// 注销按钮
	private TextView forgotPasswordLink; // 忘记密码
	private EditText phoneInput;
	private EditText passwordInput;
	LoadingPopup loadingPopup;//登录显示框
	private Button backButton;//返回
	private TextView titleView;//标题

	@Override
	protected void onStart() {
		super.onStart();
		MyApplication.getInstance().addActivity(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		titleView = (TextView) findViewById(R.id.top_tv_title);
		titleView.setText("登陆");
		phoneInput = (EditText) findViewById(R.id.et_login_phone);
		passwordInput = (EditText) findViewById(R.id.et_user_pwd);
		backButton=(Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		loginButton = (Button) findViewById(R.id.btn_user_login);
		loginButton.setOnClickListener(this);

		forgotPasswordLink = (TextView) findViewById(R.id.login_forgot_pwd);
		forgotPasswordLink.setOnClickListener(this);

		logoutButton = (Button) findViewById(R.id.btn_user_logout);
		logoutButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_user_login:
			String username = phoneInput.getText().toString().trim();//手机号
			// The password goes through DeviceInfo before checking, so the length rule applies to
			// that result, not to the raw input.
			String password = DeviceInfo.passThroughNumber(passwordInput.getText()
					.toString().trim());//密码
			// Checks run in order and stop at the first failure, so a bad phone number is reported
			// even if the password is also short. A password of five characters or fewer is
			// rejected.
			if (!DeviceInfo.isValidMobile(username)) {
				phoneInput.setError("您输入的手机号格式不正确！");
			} else if (password.length() < 6) {
				passwordInput.setError("您输入的密码长度不正确！");
			} else {
				// A new popup is made for each attempt and anchored to the tapped button before
				// the login request is sent.
				loadingPopup = new LoadingPopup();
                loadingPopup.showLoading(this, view);//登录显示框
			    Ot24.login(username, password, new LoginListener(this));
			}
			break;
		case R.id.login_forgot_pwd:
			Intent forgotPwdActivity = new Intent(this,GetPwdActivity.class);
			startActivity(forgotPwdActivity);
			break;
			
		case R.id.btn_user_logout:
			// Logs out in the SDK first, then opens the manual registration screen.
			Ot24.logout();
			startActivity(new Intent(this, RegisterManuActivity.class));// 注销跳转到手动注册页面
			break;
		case R.id.btn_back:
			startActivity(new Intent(this, HomeTabActivity.class));
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back never finishes this activity; it starts the home screen on top instead.
			Intent intent = new Intent(this, HomeTabActivity.class);
			startActivity(intent);	
			return false;//屏蔽系统返回键 
			
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps a pending login from reporting back after the screen is gone.
		Ot24.cancelLogin();
		finish();
	}
}
