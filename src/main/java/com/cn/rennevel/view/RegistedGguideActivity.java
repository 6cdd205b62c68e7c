/*
 * Shows a guide screen with one start button, whose click is handled by
 * RegisteredGuideClickListener given this activity. The activity registers itself with
 * MyApplication on each start.
 */
package com.cn.rennevel.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.cn.rennevel.MyApplication;
import com.cn.rennevel.R;
import com.umeng.message.PushAgent;

public class RegistedGguideActivity extends Activity{
	private Button startButton;
	@Override
	protected void onStart() {
		super.onStart();
		MyApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registedguide_main); // 设置界面
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		startButton = (Button) findViewById(R.id.btn_starts);
		startButton.setOnClickListener(new RegisteredGuideClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
