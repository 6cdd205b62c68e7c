package com.cn.rennevel.calling;

import android.view.animation.Animation;

/**
 * The spin repeats without end, so it ends only when it is cancelled; the popup then goes with it.
 */
class LoadingAnimationListener implements Animation.AnimationListener {

	final LoadingPopup owner;

	LoadingAnimationListener(LoadingPopup owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (owner.popup != null) {
			owner.popup.dismiss();
			owner.popup = null;
		}
	}
}
