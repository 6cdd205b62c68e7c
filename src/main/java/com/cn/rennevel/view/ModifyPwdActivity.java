/*
 * Shows the change-password screen. It has three password fields, with the old one filled from the
 * current Ot24 user, and back and submit buttons handled by listener classes given this activity.
 * onDestroy cancels any password change still in progress.
 */
package com.cn.rennevel.view;

import android.app.Activity;
import android.os.Bundle;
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
 * 实现修改登录密码功能
 */
public class ModifyPwdActivity extends Activity{
	EditText oldPasswordInput;//旧密码
	EditText newPasswordInput;//新密码
	EditText confirmPasswordInput;//重复新密码
	private Button submitButton;//提交按钮
	LoadingPopup loadingPopup;//加载显示框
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
		setContentView(R.layout.modifypwd_main); // 设置界面
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		
		oldPasswordInput = (EditText) findViewById(R.id.et_old_pwd);//旧密码
		newPasswordInput = (EditText) findViewById(R.id.et_new_pwd);//新密码
		confirmPasswordInput = (EditText) findViewById(R.id.et_confirm_pwd);//重复新密码
		submitButton = (Button) findViewById(R.id.btn_user_submit);//提交按钮
		
		titleView = (TextView) findViewById(R.id.top_tv_title);//"修改密码"
		titleView.setText("修改密码");
		backButton=(Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new ModifyPwdBackListener(this));
		submitButton.setOnClickListener(new ModifyPwdSubmitListener(this));//提交实现修改密码的功能
		
		// Ot24.getUser() must return a user here. The stored password goes through
		// DeviceInfo.passThroughText before it is shown, so the field holds that result rather
		// than the raw value.
		oldPasswordInput.setText(DeviceInfo.passThroughText(Ot24.getUser().getPassword()));
	}

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling on destroy keeps a pending change from reporting back after the screen is
		// gone.
		Ot24.cancelModifyPassword();
		finish();
	}
}
