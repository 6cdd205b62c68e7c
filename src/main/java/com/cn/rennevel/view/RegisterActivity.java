/*
 * First registration screen. It inflates the register layout, adds itself to MyApplication on each
 * start, signals app start to the push agent, and binds the phone, code and password inputs. The
 * back button and chongzhiButton each get a listener holding this activity. The inputs are
 * package-visible so those listeners can read them.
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

public class RegisterActivity extends Activity {

	private Button backButton;
	private Button chongzhiButton;
	
	private TextView titleView;
	
	EditText phoneInput;
	EditText codeInput;
	EditText passwordInput;
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the activity returns to the foreground, so addActivity can be
		// called more than once for the same instance.
		MyApplication.getInstance().addActivity(RegisterActivity.this);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.register);
        
        /* 友盟消息 */
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		
		this.phoneInput = (EditText)this.findViewById(R.id.phoneInput);
		this.codeInput = (EditText)this.findViewById(R.id.codeInput);
		this.passwordInput = (EditText)this.findViewById(R.id.passwordInput);
		this.backButton = (Button)this.findViewById(R.id.backButton);
		this.chongzhiButton = (Button)this.findViewById(R.id.chongzhiButton);
		
		this.titleView = (TextView)this.findViewById(R.id.titleView);
		this.titleView.setText("注册");
		
		this.backButton.setOnClickListener(new RegisterBackClickListener(RegisterActivity.this));
		
		this.chongzhiButton.setOnClickListener(new ChongzhiClickListener(RegisterActivity.this));
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	this.finish();
    }
}
