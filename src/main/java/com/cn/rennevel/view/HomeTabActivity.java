/*
 * Hosts the main screen: a four-page ViewPager with tab icons, a balance banner and hardware key
 * handling. onCreate wires the tab icons to page indices and inflates the pages into pageViews in
 * the order the tabs use. It also builds page helpers for the pad, call and more pages. The field
 * mode selects behaviour: 0 sends digit, volume-down and delete keys to the dial pad, and 3 makes
 * onResume refresh the more page. The static current points at the live instance from onCreate
 * until its own onDestroy, and the Ot24 SDK is told about create, resume and destroy.
 */
package com.cn.rennevel.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cn.rennevel.MyApplication;
import com.cn.rennevel.R;
import com.cn.rennevel.calling.DialInputHandler;
import com.cn.rennevel.calling.HttpClientHelper;
import com.cn.rennevel.service.GetAdService;
import com.cn.rennevel.view.adapter.CallPage;
import com.cn.rennevel.view.adapter.DialPadPage;
import com.cn.rennevel.view.adapter.MorePage;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

import net.ot24.et.sdk.Ot24;

/**
 * 底部选项卡式的界面(主界面)
 * 
 */
public class HomeTabActivity extends Activity implements View.OnClickListener {
	ViewPager pager;
	ImageView tabIconFirst, tabIconSecond, tabIconThird,
			tabIconFourth, tabIndicator;
	private ImageView callAccountIcon, dialIcon, balanceRefreshIcon;
	/**
	 * Quarter, half and three-quarter of the screen width, set once in onCreate and not read again
	 * in this class. For example, a 1080-pixel display gives 270, 540 and 810.
	 */
	int quarterWidth, halfWidth, threeQuarterWidth;
	LinearLayout panelOne, panelTwo;
	private LinearLayout emptyPanel, filledPanel;
	int selectedIndex = 0;
	int currentIndex = 0;
	/**
	 * Never assigned in this class, so it stays 0 unless other code in the package changes it.
	 * onKeyDown and onResume branch on it.
	 */
	int mode = 0;
	/**
	 * True until the first onPause, so the first onResume after creation skips the dial pad
	 * refresh.
	 */
	private boolean firstResume = true;
	boolean contactsLoaded = false;
	/**
	 * Static handle to the running instance for code that has no reference to it. It is cleared in
	 * onDestroy only if it still points here.
	 */
	public static HomeTabActivity current = null;

	/**
	 * The index in this list is the page index: 0 pad, 1 common, 2 call, 3 more. These match the
	 * numbers given to the tab click listeners.
	 */
	final ArrayList pageViews = new ArrayList();

	private DialPadPage firstPage;
	private MorePage morePage;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common: {
			startActivity(new Intent(this, AreaCodeActivity.class));
			break;
		}
		case R.id.call: {
			startActivity(new Intent(this, CallMethodActivity.class));
			break;
		}
		case R.id.balance_quary: {
			startActivity(new Intent(this, BalanceActivity.class));
			break;
		}
		case R.id.highersetting: {
			startActivity(new Intent(this, HighersettingActivity.class));
			break;
		}
		case R.id.answer_number: {
			startActivity(new Intent(this, Answer_number.class));
			break;
		}
		case R.id.call_show_number: {
			startActivity(new Intent(this, CallShowNumberActivity.class));
			break;
		}
		case R.id.highersetting_exit: {
			MyApplication.getInstance().exitApp();
			break;
		}
		default: {
			break;
		}
		}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		MyApplication.getInstance().addActivity(this);
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Ot24 SDK hook runs before the layout is set. It pairs with the resume and destroy
		// hooks further down.
		Ot24.mainActivityOnCreate(this);
		setContentView(R.layout.activity_main);
		
		UmengUpdateAgent.update(this);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		firstResume = true;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	    
		
		current = this;

		pager = (ViewPager) this.findViewById(R.id.pager);
		pager.setOnPageChangeListener(new HomeTabPageChangeListener(this));

		tabIconFirst = (ImageView) this.findViewById(R.id.tab1);
		tabIconSecond = (ImageView) this.findViewById(R.id.tab2);
		tabIconThird = (ImageView) this.findViewById(R.id.tab3);
		tabIconFourth = (ImageView) this.findViewById(R.id.tab4);

		callAccountIcon = (ImageView) this.findViewById(R.id.mainpage_call_account);
		// The call account icon jumps to page 1, the same page as the second tab.
		callAccountIcon.setOnClickListener(new HomeTabPageClickListener(this, 1));

		tabIndicator = (ImageView) this.findViewById(R.id.tab_flipper_image);

		tabIconFirst.setOnClickListener(new HomeTabPageClickListener(this, 0));
		tabIconSecond.setOnClickListener(new HomeTabPageClickListener(this, 1));
		tabIconThird.setOnClickListener(new HomeTabPageClickListener(this, 2));
		tabIconFourth.setOnClickListener(new HomeTabPageClickListener(this, 3));

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();

		quarterWidth = width / 4;
		halfWidth = quarterWidth * 2;
		threeQuarterWidth = quarterWidth * 3;

		emptyPanel = (LinearLayout) findViewById(R.id.main_page_banner_empty);
		filledPanel = (LinearLayout) findViewById(R.id.main_page_banner_filled);

		dialIcon = (ImageView) this.findViewById(R.id.mainpage_doSoftKeyboard);
		   dialIcon.setFocusable(true);
		   dialIcon.setFocusableInTouchMode(true);
		   // Made focusable in both touch and non-touch mode and then focused, so initial focus
		   // lands on this icon.
		   dialIcon.requestFocus();
		   dialIcon.requestFocusFromTouch();
		dialIcon.setOnClickListener(new HomeTabDialListener(this));
		 
		balanceRefreshIcon = (ImageView) this.findViewById(R.id.mainpage_balance_refresh);
		balanceRefreshIcon.setOnClickListener(new HomeTabRefreshListener(this));

		LayoutInflater inflater = LayoutInflater.from(this);
		View padView = inflater.inflate(R.layout.pad, null);
		View commonView = inflater.inflate(R.layout.common, null);
		View callView = inflater.inflate(R.layout.call, null);
		View moreView = inflater.inflate(R.layout.more, null);

		pageViews.add(padView);
		pageViews.add(commonView);
		pageViews.add(callView);
		pageViews.add(moreView);

		PagerAdapter pagerAdapter = new HomeTabPagerAdapter(this);
		pager.setAdapter(pagerAdapter);

		// The pad and more pages are kept in fields because onResume and onKeyDown call them
		// later. commonView gets no page helper.
		firstPage = new DialPadPage(this, padView);
		firstPage.init();

		CallPage callPage = new CallPage(this, callView);
		callPage.init();

		morePage = new MorePage(this, moreView);
		morePage.init();

	}

	/**
	 * Swaps the two dial-out panels and clears the balance button text on each call, looking the
	 * panels up again every time. Hiding panel two uses INVISIBLE, which keeps its layout space,
	 * while hiding panel one uses GONE.
	 */
	public void togglePanels() {
		panelOne = (LinearLayout) findViewById(R.id.dial_out1_panel);
		panelTwo = (LinearLayout) findViewById(R.id.dial_out3_panal);

		final Button balance = (Button) findViewById(R.id.balance);
		balance.setText("");

		if (panelOne.getVisibility() == View.VISIBLE) {
			panelOne.setVisibility(View.GONE);
			panelTwo.setVisibility(View.VISIBLE);
		} else {
			panelOne.setVisibility(View.VISIBLE);
			panelTwo.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the filled banner when the balance button holds any non-blank text, and the empty
	 * banner otherwise. Text of only spaces counts as empty after trim.
	 */
	final void updateBalancePanels() {

		final Button balance = (Button) findViewById(R.id.balance);

		if (!balance.getText().toString().trim().equals("")) {
			emptyPanel.setVisibility(View.GONE);
			filledPanel.setVisibility(View.VISIBLE);
		} else {
			emptyPanel.setVisibility(View.VISIBLE);
			filledPanel.setVisibility(View.GONE);
		}

	}

	/**
	 * Forces the empty banner, whatever the balance text is.
	 */
	final void showHomePanel() {
		LinearLayout emptyLayout = (LinearLayout) findViewById(R.id.main_page_banner_empty);
		LinearLayout filledLayout = (LinearLayout) findViewById(R.id.main_page_banner_filled);
		emptyLayout.setVisibility(View.VISIBLE);
		filledLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.firstResume = false;
		// Any recharge request still pending is cancelled whenever the screen pauses.
		Ot24.cancelRecharge();
	}

	@Override
	protected void onResume() {
		Ot24.mainActivityOnResume();
		super.onResume();
		
		try {
			// Skipped on the first resume after onCreate, when the pad page has just been built by
			// init.
			if (!this.firstResume) {
				this.firstPage.refresh(null);
			}
			if (mode == 3) {
				this.morePage.refresh();
			}
			// When the helper reports an update is due, GetAdService is started. Any exception
			// from these steps is caught, so resume still completes.
			HttpClientHelper httpHelper = new HttpClientHelper();
			boolean isUpdateDue = httpHelper.isUpdateDue(this);
			if (isUpdateDue) {
				Intent intent = new Intent(this, GetAdService.class);
				this.startService(intent);
			}
		} catch (Exception e) {
		}

	}
	@Override
	protected void onDestroy() {
		Ot24.mainActivityOnDestory();
		// Cleared only if it is still this instance, so an older instance being destroyed does not
		// wipe a later instance's reference.
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// 拨号页：数字键输入、音量减键处理拨号码、删除键回删
		if(mode == 0){
			// Each digit key passes its digit to the dial pad and returns true, so the key goes no
			// further.
			switch(keyCode){
				case KeyEvent.KEYCODE_0:
					this.firstPage.pressDigit(0);
					return true;
				case KeyEvent.KEYCODE_1:
					this.firstPage.pressDigit(1);
					return true;
				case KeyEvent.KEYCODE_2:
					this.firstPage.pressDigit(2);
					return true;
				case KeyEvent.KEYCODE_3:
					this.firstPage.pressDigit(3);
					return true;
				case KeyEvent.KEYCODE_4:
					this.firstPage.pressDigit(4);
					return true;
				case KeyEvent.KEYCODE_5:
					this.firstPage.pressDigit(5);
					return true;
				case KeyEvent.KEYCODE_6:
					this.firstPage.pressDigit(6);
					return true;
				case KeyEvent.KEYCODE_7:
					this.firstPage.pressDigit(7);
					return true;
				case KeyEvent.KEYCODE_8:
					this.firstPage.pressDigit(8);
					return true;
				case KeyEvent.KEYCODE_9:
					this.firstPage.pressDigit(9);
					return true;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					// The balance button text is used as the dialed code here. With at least four
					// characters, for example "1234", it goes to DialInputHandler; shorter text is
					// ignored, but the key is still consumed.
					final Button balance = (Button) findViewById(R.id.balance);
					String balanceText = balance.getText().toString().trim();
					if(balanceText.length()>=4){
						DialInputHandler dialInputHandler=new DialInputHandler(this);
						dialInputHandler.handleDialCode(balanceText);
					}
					return true;
				case KeyEvent.KEYCODE_DEL:					
					firstPage.deleteDigit();
					return true;
			}
		}
		// 返回键和确认键都回到系统桌面
		switch (keyCode) {
		// Instead of finishing, the activity resolves the current home activity and starts it as a
		// launcher entry, so the app goes to the background and stays alive.
		case KeyEvent.KEYCODE_BACK:
			PackageManager packageManager = getPackageManager(); 
			Intent selector = new Intent(Intent.ACTION_MAIN);
			selector.addCategory(Intent.CATEGORY_HOME);
			ResolveInfo resolveInfo = packageManager.resolveActivity(selector, 0);
			ActivityInfo activityInfo = resolveInfo.activityInfo;
			
			Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setComponent(new ComponentName(activityInfo.packageName,
							activityInfo.name));
			launchLauncher(intent);
			return true;
		// Enter does the same as back: it brings up the home activity.
		case KeyEvent.KEYCODE_ENTER:
			 PackageManager packageManager1 = getPackageManager(); 
			  Intent selector1 = new Intent(Intent.ACTION_MAIN);
			  selector1.addCategory(Intent.CATEGORY_HOME);
			  ResolveInfo resolveInfo1 = packageManager1.resolveActivity(selector1, 0);
			  ActivityInfo activityInfo1 = resolveInfo1.activityInfo;
			  
			  Intent intent1 = new Intent(Intent.ACTION_MAIN);
			  intent1.addCategory(Intent.CATEGORY_LAUNCHER);

			  intent1.setComponent(new ComponentName(activityInfo1.packageName,activityInfo1.name));
			  launchLauncher(intent1);

			return true;
		}
		// Only keys not handled above reach default handling; in mode 0 that excludes digits,
		// volume-down and delete.
		return super.onKeyDown(keyCode, event);
	}
	
	 private void launchLauncher(Intent intent)
	 {
	    // NEW_TASK is added because the target is started as its own task. If it cannot be
	    // started, a short toast is shown instead of an exception.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    try
	    {
	      startActivity(intent);
	    }
	    catch (ActivityNotFoundException | SecurityException e)
	    {
	      Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
	    }
	  }
}
