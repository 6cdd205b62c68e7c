/*
 * Wires nine layout buttons to Ot24 SDK requests: registration, login, balance, recharge, calling,
 * user lookup, password recovery and change, and call packages. onCreate reports to the SDK and
 * makes this activity the click handler for every button. onClick picks the request by view id and
 * hands each asynchronous request a listener built with this activity. onResume and onDestroy pass
 * lifecycle events to the SDK.
 */
package com.cn.rennevel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import net.ot24.et.sdk.Ot24;
import net.ot24.et.sdk.Ot24.Ot24CallTactics;
import net.ot24.et.sdk.Ot24User;

/**
 * @Title: MainActivity.java
 * @Description: sdk测试用
 */
public class MainActivity extends Activity implements OnClickListener {

	TextView statusView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// The SDK learns of creation before any button exists that could start an SDK request.
		Ot24.mainActivityOnCreate(this);
		
		statusView = (TextView)findViewById(R.id.statusView);
		Button registerButton = (Button) findViewById(R.id.registerButton);
		Button loginButton = (Button) findViewById(R.id.loginButton);
		Button getUserButton = (Button) findViewById(R.id.getUserButton);
		Button rechargeButton = (Button) findViewById(R.id.rechargeButton);
		Button getBalanceButton = (Button) findViewById(R.id.getBalanceButton);
		Button callButton = (Button) findViewById(R.id.callButton);
		final Button updateButton = (Button) findViewById(R.id.updateButton);
		Button findPasswordButton = (Button) findViewById(R.id.findPasswordButton);
		Button getCallPackageButton = (Button) findViewById(R.id.getCallPackageButton);

		// All nine buttons share this activity as their listener, and onClick tells them apart by
		// view id.
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		getUserButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		getBalanceButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		findPasswordButton.setOnClickListener(this);
		getCallPackageButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		
		// The SDK hook runs before super.onResume, the reverse of the order used in onDestroy.
		Ot24.mainActivityOnResume();
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		
		Ot24.mainActivityOnDestory();
		// Each request listener holds this activity, so pending requests of every listener-backed
		// kind are cancelled before super.onDestroy runs.
		Ot24.cancelFindPassword();
		Ot24.cancelGetBalance();
		Ot24.cancelGetCallPackage();
		Ot24.cancelLogin();
		Ot24.cancelModifyPassword();
		Ot24.cancelRecharge();
		Ot24.cancelRegister();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		// A view id with no matching case does nothing.
		switch (v.getId()) {
		case R.id.registerButton:
			Ot24.register("010555010001", new RegisterCallbackListener(this));
			break;
		case R.id.loginButton:
			Ot24.login("010555010001", "PASSWORD", new UserInfoCallbackListener(this));
			break;
		case R.id.getBalanceButton:
			Ot24.getBalance(new BalanceCallbackListener(this));
			break;
		case R.id.rechargeButton:
			Ot24.recharge("1111111111", "2222222222", new RechargeCallbackListener(this));
			break;
		case R.id.callButton:
			// Places a call using the wifi net call tactic, with no result listener.
			Ot24.call("13900000000", Ot24CallTactics.wifiNetCall);
			break;
		case R.id.getUserButton:
			
			Ot24User user = Ot24.getUser();
			statusView.setText("uid" + user.getUid()+"___Balance:" + user.getBalance());
			
			// The user is read and shown first, then the session is logged out, so this button
			// both shows and ends the session.
			Ot24.logout();
			break;
		case R.id.findPasswordButton:
			Ot24.findPassword("010555010001", new FindPasswordCallbackListener(this));
			break;
		case R.id.getCallPackageButton:
			Ot24.getCallPackage(new CallPackageListCallbackListener(this));
			break;
		case R.id.updateButton:
			Ot24.modifyPassword("123456", "888888", new ModifyPasswordCallbackListener(this));
			break;
		}
	}
}
