package com.cn.rennevel.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.cn.rennevel.R;
import com.cn.rennevel.calling.LoadingPopup;

import net.ot24.et.sdk.Ot24;

/**
 * Recharge-card screen. Unlike the other screens, it does not add itself to MyApplication or call
 * the push start.
 */
public class RechageCardActivity extends Activity{
	EditText cardNumberInput;//卡号
	EditText cardPasswordInput;//密码
	private Button rechargeButton;//充值按钮
	LoadingPopup loadingPopup;//加载显示框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge); // 设置界面
		
		cardNumberInput = (EditText) findViewById(R.id.et_num);//卡号
		cardPasswordInput = (EditText) findViewById(R.id.et_password);//密码
		rechargeButton = (Button) findViewById(R.id.btn_user_recharge);//充值按钮
		// RechargeClickListener handles the recharge button.
		rechargeButton.setOnClickListener(new RechargeClickListener(this));//引用监听事件
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a recharge still pending, so its answer shows no dialog on this closed screen.
		Ot24.cancelRecharge();
	}
}
