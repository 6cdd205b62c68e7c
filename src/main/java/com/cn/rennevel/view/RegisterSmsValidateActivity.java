/*
 * SMS-code step of registration. It reads the phone number from the intent's phone extra and binds
 * the code input, the phone and code layouts and the hint view. Back, next and resend are wired to
 * listeners that share this activity. A CountdownRunnable holding this activity is posted on the
 * handler one second after creation.
 */
package com.cn.rennevel.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.rennevel.MyApplication;
import com.cn.rennevel.R;
import com.cn.rennevel.calling.LoadingPopup;
import com.umeng.message.PushAgent;

public class RegisterSmsValidateActivity extends Activity{

	private Button nextButton;
	private Button backButton;
	
	private TextView titleView;
	private TextView resendView;
	TextView hintView;
	
	LinearLayout phoneLayout;
	LinearLayout codeLayout;
	
	EditText codeInput;
	
	/**
	 * Counter shared with CountdownRunnable; it starts at 60 each time the activity is created.
	 */
	int countdown = 60;

	Handler handler = new Handler();
	
	String phone;
	String smsCode;
	
	LoadingPopup progressDialog;
	
	/**
	 * Built during field initialisation with this activity, so it exists before onCreate posts it.
	 */
	Runnable countdownTask = new CountdownRunnable(RegisterSmsValidateActivity.this);
	
	@Override
	protected void onStart() {
		super.onStart();
		MyApplication.getInstance().addActivity(RegisterSmsValidateActivity.this);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.register_sms);
       
       /* 友盟消息 */
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		
		// phone is null if the launching intent carries no phone extra.
		this.phone = this.getIntent().getStringExtra("phone");
		
		this.codeInput = (EditText)this.findViewById(R.id.smsCodeInput);
		this.titleView = (TextView)this.findViewById(R.id.titleView);
		this.titleView.setText("注册");
		
		this.phoneLayout = (LinearLayout)this.findViewById(R.id.phoneLayout);
		this.codeLayout = (LinearLayout)this.findViewById(R.id.codeLayout);
		
		this.hintView = (TextView)this.findViewById(R.id.hintView);
		
		this.backButton = (Button)this.findViewById(R.id.backButton);
		this.backButton.setOnClickListener(new SmsBackClickListener(RegisterSmsValidateActivity.this));
		// The next button uses the chongzhiButton id from the layout.
		this.nextButton = (Button)this.findViewById(R.id.chongzhiButton);
		this.nextButton.setOnClickListener(new SmsLoginClickListener(RegisterSmsValidateActivity.this));
		this.resendView = (TextView)this.findViewById(R.id.resendView);
		this.resendView.setOnClickListener(new ResendSmsClickListener(RegisterSmsValidateActivity.this));
		
		// The first run is delayed by 1000 ms. The no-argument Handler is bound to the looper of
		// the thread that built the activity, which is the main thread.
		handler.postDelayed(countdownTask, 1000);
	}
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	this.finish();
    }
}
