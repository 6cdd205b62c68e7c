/*
 * Edits the waiting-sound switch. onCreate reads the "playSound" boolean from the "userinfo"
 * store, checks one of two radio buttons to match, and hands this activity to
 * CallSoundSaveListener for the save button.
 */
package com.cn.rennevel.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cn.rennevel.MyApplication;
import com.cn.rennevel.R;
import com.cn.rennevel.calling.PrefsHelper;
import com.umeng.message.PushAgent;

/**
 * 设置是否播放等待语音。
 */
public class CallSoundActivity extends Activity {

	private Button backButton, saveButton;

	private TextView titleView;

	private RadioGroup soundGroup;

	/**
	 * Package-visible so the save listener in this package can read whether it is checked.
	 */
	RadioButton playSoundRadio;

	private RadioButton silentRadio;

	@Override
	protected void onStart() {
		super.onStart();
		// Activity 加入Application集合
		MyApplication.getInstance().addActivity(this);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.callsound_layout_content);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		// The group and the save button are looked up by the callmethod_* ids, so the callsound
		// layout must define views with those ids.
		soundGroup = (RadioGroup) findViewById(R.id.callmethod_group);
		playSoundRadio = (RadioButton) findViewById(R.id.callsound_play_sound);
		silentRadio = (RadioButton) findViewById(R.id.callsound_silent);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("等待语音");

		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new CallSoundBackListener(CallSoundActivity.this));

		// 根据preference中的设置，决定哪个单选按钮被选中
		PrefsHelper prefs = new PrefsHelper(this);
		boolean playSound = prefs.getBoolean("userinfo", "playSound");
		playSoundRadio.setChecked(playSound);
		// Set as opposites of one stored flag, so exactly one radio is checked on open. A true
		// value checks playSoundRadio.
		silentRadio.setChecked(!playSound);

		saveButton = (Button) findViewById(R.id.callmethod_save_button);
		saveButton.setOnClickListener(new CallSoundSaveListener(CallSoundActivity.this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}

}
