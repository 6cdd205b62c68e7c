/*
 * Runs the in-call screen on top of the Ot24 SDK's calling activity. onCreate starts
 * AutoAnswerService when "autoAnswer" is set and posts CallingTickRunnable after 100 ms. It then
 * builds the view: shuffled text ads, a welcome image scaled to screen width, and a spinning
 * wheel. The SDK reports through onPeopleUpdate and onUiInfoUpdate, which fill the name, fee and
 * status texts and set the answered and hungUp flags. These are shared with the runnable and the
 * click listeners, which receive this activity.
 */
package com.cn.rennevel.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.cn.rennevel.MyApplication;
import com.cn.rennevel.R;
import com.cn.rennevel.service.AutoAnswerService;
import com.cn.rennevel.calling.AdCacheManager;
import com.cn.rennevel.calling.PrefsHelper;

import java.util.Collections;
import java.util.List;

import net.ot24.et.logic.call.entity.CallingPeople;
import net.ot24.et.logic.call.service.CallBaseService.EtCallStatus;
import net.ot24.et.sdk.Ot24CallingActivity;

public class CallingActivity extends Ot24CallingActivity {

    /**
     * Static reference to the most recently created instance, set in onCreate, so other code can
     * reach the live call screen.
     */
    public static CallingActivity currentInstance = null;

	private Animation rotateAnimation;

	private LinearLayout contentLayout;

	private ImageView adImage;

	private TextView statusText, nameText;

	TextView hintText;

	TextView feeText;

	private TextView usageText;

	private ImageView spinImage;

	ImageView headerImage;

	/**
	 * Text ads from AdCacheManager in shuffled order. The value can be null when the cache returns
	 * none, so any reader must check for null.
	 */
	List adList;
	/**
	 * These counters, adIndex and the flags below are package-visible, so they are within reach of
	 * CallingTickRunnable and the listeners built with this activity.
	 */
	int tickCount = 0;
	int callSeconds = 0;
	int callMinutes = 0;
	int rippleStep = 1;

	private MyApplication app;

	private PrefsHelper prefs = new PrefsHelper(this);

	/**
	 * Set true in onDestroy and cleared again when onUiInfoUpdate reports
	 * pstnA_A_VerificationNumberSuccess.
	 */
	boolean hungUp = false;

	boolean answered = false;

	int adIndex = 0;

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

        currentInstance = this;

        app = (MyApplication) getApplication();

        // 如果设置了自动接听，启动服务
		if (prefs.getBoolean("userinfo", "autoAnswer")) {
			Intent serviceIntent = new Intent(this, AutoAnswerService.class);
			startService(serviceIntent);
		} else {
			app.setServiceRunning(true);
		}

		// 延时启动timer
		uiHandler.postDelayed(timerTask, 100);
		// On both branches above, the service-running flag ends false here and the logged-in flag
		// ends true. onResume clears login only if the flag reads true by then.
		app.setServiceRunning(false);
		app.setLoggedIn(true);

		// 显示主界面
		setContentView(R.layout.calling_home_content);

		headerImage = (ImageView) findViewById(R.id.callWaitingAvatar);
		statusText = (TextView) findViewById(R.id.callWaitingStepTop);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		nameText = (TextView) findViewById(R.id.callWaitingName);
		usageText = (TextView) findViewById(R.id.bottomHintContent);

		AdCacheManager adManager = new AdCacheManager(this);
        adList = adManager.getTextAds();
        if (adList != null) {
            Collections.shuffle(adList);
        }
		adImage = (ImageView) findViewById(R.id.callWaitingImage);

        adImage.setOnClickListener(new CallingAdClickListener(CallingActivity.this));

		String url = getString(R.string.init_url);
		// The bundled welcome image is shown first, with the init_url string as its tag, which
		// CallingAdClickListener can read from the view.
		Bitmap defaultAd = BitmapFactory.decodeResource(getResources(), R.drawable.welcome);
		showAdImage(defaultAd, url);

        feeText = (TextView) findViewById(R.id.callWaitingFees);
		hintText = (TextView) findViewById(R.id.bottomHintText);
		// 显示旋转动画
		spinImage = (ImageView) findViewById(R.id.progressWheel);
		rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		// 动画线性速度旋转
		rotateAnimation.setInterpolator(new LinearInterpolator());
		// 动画无限循环
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setFillAfter(true);
		// 每圈时长5秒
		rotateAnimation.setDuration(5000);
		spinImage.startAnimation(rotateAnimation);

		contentLayout.setOnClickListener(new CallingHangupListener(CallingActivity.this));
	}


    /**
	 * 按屏幕宽度等比缩放显示图片，并把标识存入图片的tag
	 *
	 * @param imgBitmap
	 *            要显示的图片
	 * @param id
	 *            存入tag的标识
	 */
	final void showAdImage(Bitmap imgBitmap, String id) {

		adImage.setTag(id);

		// 获取当前手机分辨率
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display dis = wm.getDefaultDisplay();
		dis.getMetrics(dm);
		int dmWidth = dm.widthPixels;

		int imgWidth = imgBitmap.getWidth();
		int imgHeight = imgBitmap.getHeight();
		int newImgWidth = dmWidth;
		// The height keeps the aspect ratio, and multiplying before the integer division keeps
		// precision. For example, a screen width of 1080 and a 540x300 bitmap give 300*1080/540 =
		// 600 pixels high. A bitmap of zero width would throw ArithmeticException.
		int newImgHeight = imgHeight * dmWidth / imgWidth;

		LayoutParams linearParams = new LayoutParams(newImgWidth, newImgHeight);
		adImage.setLayoutParams(linearParams);

		adImage.setBackgroundColor(Color.WHITE);

		adImage.setImageBitmap(imgBitmap);
	}




     @Override
	public void onPeopleUpdate(CallingPeople people) {
        // Falls back to the phone number when the SDK gives no name.
        if(people.getName() != null)
    	nameText.setText(people.getName());
    	else{
    	nameText.setText(people.getPhone());
    	}
    }

    @Override
	public void onUiInfoUpdate(EtCallStatus status, String feeRate, String msg) {

    	if (!feeRate.trim().equals("")) {
			usageText.setText("本次消耗了你1K流量,费率：" + feeRate);
		}

    	// Statuses not listed here leave the status text unchanged.
    	switch (status) {

    	case sipA_A_Initialization:
			statusText.setText("直拨初始化");
			break;

    	case sipA_A_VerificationNumber:
			statusText.setText("验证号码");
			break;

		case sipA_A_VerificationNumberFail:
			statusText.setText("验证号码失败");
			break;

		case sipA_A_AutoSipToPstn:
			statusText.setText("自动由直拨传回拨");
			break;

		case sipA_A_VerificationNumberSuccess:
			statusText.setText("验证号码成功：等待对方接听");
			break;

		case sipA_A_Answered:
			statusText.setText("呼叫成功，等待对方接听");
			answered = true;
			break;

		case sipAB_B_Answered:
			// When the callee answers, only the inherited timing start is called. The status text
			// stays as the previous case left it.
			etGetTimingBeginTime();
			break;

		case sipAB_B_Hangup:
			statusText.setText("对方已挂断");
			break;

		case pstnA_A_VerificationNumber:
			statusText.setText("正在验证号码");
			break;

		case pstnA_A_VerificationNumberFail:
			statusText.setText("验证号码失败");
			break;

		case pstnA_A_VerificationNumberSuccess:
			answered = true;
			hungUp = false;
			statusText.setText("呼叫成功，请等待系统回拨……");
			break;
    	}
    }


    Handler uiHandler = new Handler();

    /**
     * Field initializers run in source order during construction, so uiHandler and this runnable
     * already exist when onCreate posts the runnable.
     */
    Runnable timerTask = new CallingTickRunnable(this);

    @Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

        // 设置挂断标志
        hungUp = true;

        // In debug mode, the home tab screen is opened as this one closes.
        if (MyApplication.getInstance().getDebugMode()) {
			Intent intent = new Intent(this, HomeTabActivity.class);
			startActivity(intent);
		}
        CallingActivity.this.finish();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onResume() {
		super.onResume();

		MyApplication application = (MyApplication) getApplication();
		if (application.getServiceRunning()) {
			application.setLoggedIn(false);
		}
	}

}
