/*
 * Shows a full-screen popup with a continuously rotating loading icon and dismisses it later. The
 * popup field holds the one popup currently shown, so showLoading replaces any earlier one and
 * dismissLoading clears it.
 */
package com.cn.rennevel.calling;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cn.rennevel.R;

public class LoadingPopup {
	PopupWindow popup;
	private ImageView icon;
	private Animation rotation;

	public void showLoading(Context context, View parentView) {
		// A previous popup is dismissed first, so two overlays from this object never stack when
		// showLoading is called twice.
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		View popupView = inflater.inflate(R.layout.loading, null);
		icon = (ImageView) popupView.findViewById(R.id.loading_icon);

		// Rotates about the icon's own centre. An infinite repeat count means it never stops, and
		// one turn takes 5 seconds.
		rotation = new RotateAnimation(0F, 359F, Animation.RELATIVE_TO_SELF,
				0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotation.setInterpolator(new LinearInterpolator());
		rotation.setRepeatCount(Animation.INFINITE);
		rotation.setFillAfter(true);
		rotation.setDuration(5000L);
		rotation.setAnimationListener(new LoadingAnimationListener(this));

		// 开启动画
		icon.startAnimation(rotation);
		final WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Width and height come from the default display, so the popup covers the whole screen,
		// centred on the window of parentView.
		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight();

		popup = new PopupWindow(popupView, width, height);

		popup.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Does nothing when no popup is shown. The reference is cleared after dismissal.
	 */
	public void dismissLoading() {
		boolean isShowing = popup != null && popup.isShowing();
		if (isShowing) {
			try {
				popup.dismiss();
				popup = null;
			} catch (Exception ex) {

			}
		}
	}
}
