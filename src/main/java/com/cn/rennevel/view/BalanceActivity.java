/*
 * Shows the call package list behind a spinning loading icon. onCreate starts the animation and
 * asks Ot24 for packages, handing over a PackageListCallback that holds this activity.
 * showCallPackages then appends one fixed VIP entry and binds the list through PackageListAdapter.
 * Leaving the screen, whether by the back key or through destruction, cancels the pending package
 * request.
 */
package com.cn.rennevel.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.rennevel.MyApplication;
import com.cn.rennevel.R;
import com.cn.rennevel.calling.LoadingPopup;
import com.umeng.message.PushAgent;

import java.util.List;

import net.ot24.et.logic.entity.MyPackage;
import net.ot24.et.sdk.Ot24;

/**
 * 显示余额信息以及一份套餐的列表。
 */
public class BalanceActivity extends Activity {

	private Button backButton, rechargeButton;

	private TextView titleView;

	ListView packageListView;

	LoadingPopup loadingPopup;

	String selectedPackageId;

	private ImageView loadingIcon;

	private Animation spinAnimation;

	FrameLayout loadingLayout;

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

		setContentView(R.layout.balance);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

		// 显示加载中动画、旋转图标
		loadingLayout = (FrameLayout) findViewById(R.id.balance_loading_layout);
		loadingIcon = (ImageView) findViewById(R.id.balance_loading_icon);
		// Rotates from 0 to 359 degrees around the icon's centre, at 0.5 of its own width and
		// height. With the linear interpolator and infinite repeat, the icon turns at a steady
		// rate of one turn per 5000 ms.
		spinAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		spinAnimation.setInterpolator(new LinearInterpolator());
		spinAnimation.setRepeatCount(Animation.INFINITE);
		spinAnimation.setFillAfter(true);
		spinAnimation.setDuration(5000);
		loadingIcon.startAnimation(spinAnimation);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("余额查询");

		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new BalanceBackListener(BalanceActivity.this));

		rechargeButton = (Button) findViewById(R.id.balance_recharge_button);
		rechargeButton.setOnClickListener(new BalanceQueryListener(BalanceActivity.this));

		packageListView = (ListView) findViewById(R.id.balance_package_listview);

		// The list has no adapter until showCallPackages runs with the result.
		Ot24.getCallPackage(new PackageListCallback(BalanceActivity.this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Ot24.cancelGetCallPackage();
		this.finish();
	}

	/**
	 * Changes the passed list in place, so the list must accept add. The appended entry with combo
	 * id "-100" always sits last; for example, three packages yield four rows.
	 */
	final void showCallPackages(List result) {
		// 在列表末尾加入VIP套餐
		MyPackage specialPackage = new MyPackage();
		specialPackage.setComboId("-100");
		specialPackage.setComName("VIP集群电话：网内网外通通免费打\n该套餐包月打电话\n全天24均可拨打国内所有电话。");
		result.add(specialPackage);

		PackageListAdapter adapter = new PackageListAdapter(this, BalanceActivity.this, result);
		packageListView.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key cancels the pending package request and finishes the screen here. Every
		// other key falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Ot24.cancelGetCallPackage();
			this.finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
