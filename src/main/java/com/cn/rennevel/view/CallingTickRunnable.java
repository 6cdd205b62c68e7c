package com.cn.rennevel.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.cn.rennevel.calling.AdInfo;

/**
 * 100 ms tick that drives the ripple animation, ad rotation and call timer; it reposts itself
 * until the call is hung up.
 */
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
				* activity.stepIndex, activity.headerImage.getPaddingBottom());
		// Right padding moves 10 px per tick; after it passes 450 it starts shrinking, and below
		// 90 it grows again, so the ripple bounces.
		int pl = activity.headerImage.getPaddingRight();
		if (pl > 450) {
			activity.stepIndex = -1;
		}
		if (pl < 90) {
			activity.stepIndex = 1;
		}

		// 计时
		activity.dialCount++;
		
		// 1s
		if (activity.dialCount % 10 == 0) {
			// 广告图
			if (activity.adList != null && activity.dialCount % 20 == 0) {
				// Ten ticks make one second; ads change every 20 ticks, that is every 2 s.
				String adPath;
				boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
				if (isSDPresent) {
					adPath = Environment.getExternalStorageDirectory() + "/" + "guolong" + "/" + "ad" + "/";
				} else {
					adPath = activity.getCacheDir().getPath() + "/" + "guolong" + "/" + "ad" + "/";
				}
				// timerSeconds is the ad index, wrapping to 0 after the last ad.
				activity.timerSeconds++;
				if (activity.timerSeconds >= activity.adList.size()) {
					activity.timerSeconds = 0;
				}
				Bitmap adBitmap = null;
				// A missing or undecodable file leaves the current ad on screen.
				try {
					adBitmap = BitmapFactory.decodeFile(adPath + ((AdInfo) activity.adList.get(activity.timerSeconds)).getFileName());
				} catch (Exception ex) {

				}
				if (adBitmap != null) {
					String adUrl = ((AdInfo) activity.adList.get(activity.timerSeconds)).getTargetUrl();
					activity.showAdImage(adBitmap, adUrl);
				}
			}
			// 通话时长
			if (activity.answered) {
				// verifyCount counts seconds and waitCount minutes; 60 seconds roll over into one
				// minute.
				activity.verifyCount++; // 秒
				if (activity.verifyCount > 59) {
					activity.waitCount++; // 分钟
					activity.verifyCount = 0;
					activity.hintText.setText(String.valueOf(activity.waitCount));
				}
				activity.feeText.setText(String.valueOf(activity.verifyCount));
			}
		}
		// Once hungUp is set, no further tick is posted; the current tick still runs to the end.
		if (!activity.hungUp) {
			activity.uiHandler.postDelayed(this, 100);
		}
		// Wraps after 99999 ticks, about 10000 s or 2.8 hours of calling.
		if (activity.dialCount > 99999) {
			activity.dialCount = 0;
		}
	}
}
