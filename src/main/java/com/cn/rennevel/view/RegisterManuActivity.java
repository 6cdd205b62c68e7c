/*
 * Manual registration screen with a phone view, a submit button, a back button and an SMS link,
 * each wired to a listener that holds this activity. phone and progressDialog are package fields
 * left for those listeners to set and use. When the screen is destroyed, it calls
 * Ot24.cancelRegister.
 */
package com.cn.rennevel.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.cn.rennevel.MyApplication;
import com.cn.rennevel.R;
import com.cn.rennevel.calling.LoadingPopup;
import com.umeng.message.PushAgent;

import net.ot24.et.sdk.Ot24;

public class RegisterManuActivity extends Activity{

	private Button submitButton;
	private Button backButton;
	
	private TextView titleView;
	private TextView smsLinkView;
	
	TextView phoneView;
	
	LoadingPopup progressDialog;
	
	String phone;
	
	
	@Override
	protected void onStart() {
		super.onStart();
		MyApplication.getInstance().addActivity(RegisterManuActivity.this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.register_manu);
		
		/* 友盟消息 */
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		
		this.phoneView = (TextView)this.findViewById(R.id.phoneView);
		this.titleView = (TextView)this.findViewById(R.id.titleView);
		this.titleView.setText("注册");
		this.backButton = (Button)this.findViewById(R.id.backButton);
		this.backButton.setOnClickListener(new RegisterManuBackClickListener(RegisterManuActivity.this));
		this.submitButton = (Button)this.findViewById(R.id.submitButton);
		this.submitButton.setOnClickListener(new RegisterManuSubmitListener(RegisterManuActivity.this));
		
		this.smsLinkView = (TextView)this.findViewById(R.id.smsLink);
		// The smsLink text view works as a button through RegisterManuLoginClickListener.
		this.smsLinkView.setOnClickListener(new RegisterManuLoginClickListener(RegisterManuActivity.this));
	}
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Runs on every destroy, whether or not a registration was started from this screen.
    	Ot24.cancelRegister();
    	this.finish();
    }
}
