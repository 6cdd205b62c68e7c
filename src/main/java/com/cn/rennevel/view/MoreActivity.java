/*
 * Shows the More menu, where each row opens another screen or action: modify password, forgot
 * password, about, feedback and app update. The feedback row copies the user's phone and push
 * registration id into the feedback user info before opening the feedback screen. The update row
 * forces an update check.
 */
package com.cn.rennevel.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.rennevel.MyApplication;
import com.cn.rennevel.R;
import com.cn.rennevel.calling.KeyEventUtils;
import com.umeng.common.Log;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.Map;

import net.ot24.et.sdk.Ot24;

/**   
* @ClassName: MoreActivity
* @Description: 更多界面
*/

public class MoreActivity extends Activity implements View.OnClickListener{
	private LinearLayout modifyPwdRow;	//修改密码
	private LinearLayout feedbackRow;	//意见反馈
	private LinearLayout aboutRow;		//关于
	private LinearLayout forgotPwdRow;	//忘记密码
	private LinearLayout updateRow;		//更新
	private Button backButton;			//返回
	private TextView titleView;			//更多标题
    
	@Override
	protected void onStart() {
		super.onStart();
		// Registers on each start, so returning to this screen registers it again.
		MyApplication.getInstance().addActivity(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_main); // 设置界面
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		backButton=(Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.top_tv_title);//"更多"
		titleView.setText("更多");
		modifyPwdRow = (LinearLayout) findViewById(R.id.rl_modifypwd_wrapper);
		modifyPwdRow.setOnClickListener(this);
		
		feedbackRow = (LinearLayout) findViewById(R.id.ll_suggest_wrapper);
		feedbackRow.setOnClickListener(this);
		
		updateRow = (LinearLayout) findViewById(R.id.rl_update_wrapper);
		updateRow.setOnClickListener(this);
		
		aboutRow = (LinearLayout) findViewById(R.id.rl_about_wrapper);
		aboutRow.setOnClickListener(this);
		
		forgotPwdRow = (LinearLayout) findViewById(R.id.rl_forgotpwd_wrapper);
		forgotPwdRow.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			// The back button does not call finish. It sends a synthetic back key event through
			// KeyEventUtils, so back is handled as if the hardware key were pressed.
			KeyEventUtils.sendKeyCode(KeyEvent.KEYCODE_BACK);
			break;
		case R.id.rl_forgotpwd_wrapper:
			Intent forgotPwdActivity = new Intent(this,GetPwdActivity.class);	
			startActivity(forgotPwdActivity);
			break;
		case R.id.rl_modifypwd_wrapper:	
			Intent intent = new Intent(this,ModifyPwdActivity.class);
			startActivity(intent);
			break;

			
		case R.id.ll_suggest_wrapper:
			FeedbackAgent agent = new FeedbackAgent(this);
			UserInfo info = agent.getUserInfo();
			// Any missing user info or map is replaced by a new empty one, so the puts below never
			// act on null, and earlier entries are kept when present.
			if (info == null) {
                info = new UserInfo();
            }
			Map<String, String> contact = info.getContact();
			Map<String, String> remark = info.getRemark();
			if (contact == null) {
                contact = new HashMap<String, String>();
            }
			if (remark == null) {
                remark = new HashMap<String, String>();
            }
			// Entries under the same keys are overwritten each time feedback opens. The info is
			// written back to the agent before the feedback activity starts.
			contact.put("电话", Ot24.getUser().getPhone());
			remark.put("id", UmengRegistrar.getRegistrationId(this));
			info.setContact(contact);
			info.setRemark(remark);
			agent.setUserInfo(info);
			agent.startFeedbackActivity();
			break;
			
		case R.id.rl_update_wrapper:
			Toast.makeText(this, "建议在WiFi下更新，节省流量。", Toast.LENGTH_SHORT).show();
			//设置调试模式
			Log.LOG = true;
			// The update check runs on every tap, after debug logging has been switched on through
			// the library's static flag.
			UmengUpdateAgent.forceUpdate(this);
			break;
		case R.id.rl_about_wrapper:
			Intent aboutIntent = new Intent(this,AboutActivity.class);
			startActivity(aboutIntent);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
