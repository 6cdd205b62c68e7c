/*
 * Drives the calling screen with a tick that reposts itself on the activity's uiHandler every 100
 * ms. Each tick moves the header image's right padding to make a ripple. Every 10th tick updates
 * the call timer once the call is answered, and every 20th tick shows the next cached ad image.
 * All of this state lives on the activity (rippleStep, tickCount, adIndex, callSeconds,
 * callMinutes), and the loop stops reposting once hungUp is set.
 */
package com.cn.rennevel.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.cn.rennevel.calling.AdInfo;

class CallingTickRunnable implements Runnable {
	final CallingActivity activity;

	CallingTickRunnable(final CallingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 波纹动画
		activity.headerImage.setPadding(activity.headerImage.getPaddingLeft(), activity.headerImage.getPaddingTop(), activity.headerImage
				.getPaddingRight()
				+ 10
				* activity.rippleStep, activity.headerImage.getPaddingBottom());
		// Once rippleStep is 1 or -1, the padding moves 10 px per tick and bounces between the
		// bounds. For example, at 460 the step flips to -1, so the next tick gives 450.
		int rightPadding = activity.headerImage.getPaddingRight();
		if (rightPadding > 450) {
			activity.rippleStep = -1;
		}
		if (rightPadding < 90) {
			activity.rippleStep = 1;
		}

		// 计时
		activity.tickCount++;
		
		// 1s
		if (activity.tickCount % 10 == 0) {
			// 广告图
			if (activity.adList != null && activity.tickCount % 20 == 0) {
				String adPath;
				// Ads are read from a guolong/ad folder on external storage when it is mounted,
				// and from the same path under the app cache directory otherwise.
				boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
				if (isSDPresent) {
					adPath = Environment.getExternalStorageDirectory() + "/" + "guolong" + "/" + "ad" + "/";
				} else {
					adPath = activity.getCacheDir().getPath() + "/" + "guolong" + "/" + "ad" + "/";
				}
				// The ad index wraps to 0 after the last ad.
				activity.adIndex++;
				if (activity.adIndex >= activity.adList.size()) {
					activity.adIndex = 0;
				}
				Bitmap adBitmap = null;
				try {
					// If decoding throws or returns null, this rotation is skipped, but adIndex
					// has already advanced past that ad.
					adBitmap = BitmapFactory.decodeFile(adPath + ((AdInfo) activity.adList.get(activity.adIndex)).getFileName());
				} catch (Exception ex) {

				}
				if (adBitmap != null) {
					String adUrl = ((AdInfo) activity.adList.get(activity.adIndex)).getTargetUrl();
					activity.showAdImage(adBitmap, adUrl);
				}
			}
			// 通话时长
			if (activity.answered) {
				// 60 seconds roll over into one minute.
				activity.callSeconds++; // 秒
				if (activity.callSeconds > 59) {
					activity.callMinutes++; // 分钟
					activity.callSeconds = 0;
					activity.hintText.setText(String.valueOf(activity.callMinutes));
				}
				// feeText holds only the seconds and hintText only the minutes. hintText is
				// rewritten only on a rollover, so before the first full minute it keeps its
				// earlier text.
				activity.feeText.setText(String.valueOf(activity.callSeconds));
			}
		}
		// hungUp is checked after this tick's work, so the tick that sees it set still updates the
		// UI once.
		if (!activity.hungUp) {
			activity.uiHandler.postDelayed(this, 100);
		}
		// The reset runs after the checks above, so the tick that reached 99999 still used that
		// value.
		if (activity.tickCount > 99999) {
			activity.tickCount = 0;
		}
	}
}
