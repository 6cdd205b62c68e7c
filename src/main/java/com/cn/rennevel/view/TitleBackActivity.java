/*
 * Shows the shared title layout, adds itself to MyApplication on each start, signals app start to
 * the push agent, and routes taps on backLayout to a LoginNavListener that holds this activity.
 */
package com.cn.rennevel.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.cn.rennevel.MyApplication;
import com.cn.rennevel.R;
import com.umeng.message.PushAgent;

public class TitleBackActivity extends Activity {

	private LinearLayout backLayout;
	
	@Override
	protected void onStart() {
		super.onStart();
		MyApplication.getInstance().addActivity(TitleBackActivity.this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.title);
		
		/* 友盟消息 */
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		
		this.backLayout = (LinearLayout)this.findViewById(R.id.backLayout);
		// The whole backLayout area takes the tap, not just a child view.
		this.backLayout.setOnClickListener(new LoginNavListener(TitleBackActivity.this));
	}
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	this.finish();
    }
}
