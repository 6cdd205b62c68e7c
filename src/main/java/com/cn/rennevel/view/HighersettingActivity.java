/*
 * Lets the user view and pick a call mode. onCreate loads the mode list from CallModeProvider,
 * reads the saved index from preferences, and shows that mode's name and description. Tapping the
 * setting row opens a drop-down list of all modes built by showOptionPopup, and the back key
 * closes that list before it leaves the screen. The popup field is shared: it is created when
 * null, reused while it exists, and set to null when the back key dismisses it.
 */
package com.cn.rennevel.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.rennevel.MyApplication;
import com.cn.rennevel.R;
import com.cn.rennevel.calling.CallModeProvider;
import com.cn.rennevel.calling.PrefsHelper;
import com.cn.rennevel.calling.SortableItem;
import com.umeng.message.PushAgent;

import java.util.List;

public class HighersettingActivity extends Activity implements View.OnClickListener{
	PopupWindow optionPopup;
	private ListView popupList;
	private List options;
	private TextView titleView;
	private Button backButton;
	private RelativeLayout settingRow;

	@Override
	protected void onStart() {
		super.onStart();
		MyApplication.getInstance().addActivity(this);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highersetting_main);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		settingRow = (RelativeLayout) findViewById(R.id.rl_circle_for_setting_wrapper);
		settingRow.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.top_tv_title);
		titleView.setText("呼叫设置");
		backButton=(Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new HighSettingBackListener(this));

		options = new CallModeProvider().getCallModes();
		PrefsHelper prefs=new PrefsHelper(this);
		// A stored value of -1 means no choice has been saved yet. The fallback index 4 needs the
		// mode list to have at least five entries, or showOption throws.
		int idx=prefs.getInt("userinfo", "higher");
		if(idx==-1){
			idx=4;
		}
		showOption(idx);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_circle_for_setting_wrapper:
			showOptionPopup(options);
			optionPopup.showAsDropDown(findViewById(R.id.lay));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (this.optionPopup == null) {
				return super.onKeyDown(keyCode, event);
			} else if (this.optionPopup.isShowing()) {
				this.optionPopup.dismiss();
				optionPopup = null;
				// Returning false after dismissing keeps the key from closing the activity.
				// Clearing the field makes the next tap build a fresh popup.
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	private void showOptionPopup(List model) {
		// An existing popup is only dismissed, not rebuilt, so onClick shows the same window
		// again. A new one is built only when the field is null.
		if (optionPopup != null) {
			this.optionPopup.dismiss();
		}// 弹出框已存在时先关闭
		else {
			LayoutInflater inflater = LayoutInflater.from(this);
			View contentView = inflater.inflate(R.layout.highersetting_layout,
					null);
			HighSettingAdapter adapter = new HighSettingAdapter(this, this,
					model);
			popupList = (ListView) contentView
					.findViewById(R.id.highersetting_list);
			popupList.setAdapter(adapter);
			// Height grows by 75 pixels per row; for example, six modes give a popup 300 wide and
			// 450 high.
			int height = 75 * model.size();

			optionPopup = new PopupWindow(contentView, 300, height);
			optionPopup.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.list_black_dot8_4_bg));
			optionPopup.setOutsideTouchable(true);
			optionPopup.setFocusable(true);

		}
	}

	public void showOption(int index) {
		// 文字标题
		SortableItem item=(SortableItem) options.get(index);
		((TextView) findViewById(R.id.highersetting_title_select)).setText(item.getName());
		// 说明
		((TextView) findViewById(R.id.highersetting_discription_select)).setText(item.getDescription());

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	

}
