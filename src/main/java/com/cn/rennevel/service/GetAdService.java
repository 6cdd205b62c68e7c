package com.cn.rennevel.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.cn.rennevel.R;
import com.cn.rennevel.calling.AdCacheManager;
import com.cn.rennevel.calling.HttpClientHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Updates the ads: fetches the ad list into "ad_message" of "ad_info", stamps "update_date"
 * (yyyy-MM-dd, read by HttpClientHelper.isUpdateDue) and has AdCacheManager download the listed
 * images. "old_ad" keeps the list whose images were last downloaded; AdCacheManager clears it when
 * an image is missing. The work runs on its own thread, and the service stops when it is done.
 */
public class GetAdService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(new AdUpdateRunnable(this, startId)).start();
		return START_NOT_STICKY;
	}

	/**
	 * The list lives beside the images, at server_url + "guolong/ad/ad.txt": a header line, then
	 * one ad per line as AdCacheManager.loadAds reads it. A failed fetch keeps the stored list.
	 */
	void updateAds() {
		String listUrl = getString(R.string.server_url) + "guolong/ad/ad.txt";
		String content = new HttpClientHelper().httpGet(listUrl);
		if (content == null) {
			return;
		}
		SharedPreferences pref = getSharedPreferences("ad_info", MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("ad_message", content);
		edit.putString("update_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		edit.commit();

		if (!content.equals(pref.getString("old_ad", ""))) {
			try {
				new AdCacheManager(this).downloadAds();
				edit.putString("old_ad", content);
				edit.commit();
			} catch (IOException e) {
			}
		}
	}
}
