/*
 * Wraps network and storage helpers used by the calling screens. It sends form POSTs and GETs
 * through a fresh Apache HttpClient on each call, downloads an image to a file via
 * HttpURLConnection and BitmapFactory, and classifies the active network. It also checks whether
 * an ad update is due, from a stored flag, the network type and the last update date. No state is
 * kept between calls, and each HttpClient is shut down in its finally block.
 */
package com.cn.rennevel.calling;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpClientHelper {

	/**
	 * Returns the response body on HTTP 200, "-100|网络故障" on any other status and "-100|网络连接失败" on
	 * an exception, so callers can split on the pipe into a code and a message.
	 */
	public String postForm(String url, List<? extends NameValuePair> params) {

		String result = "";
		HttpClient httpClient = null;

		try {
			HttpPost httpPost = new HttpPost(url);

			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			httpClient = new DefaultHttpClient();
			// Only the connection timeout is set, to 8 seconds, and reading the response has no
			// timeout here.
			HttpConnectionParams.setConnectionTimeout(
					httpClient.getParams(), 8000);
			HttpResponse httpResponse = httpClient.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				result = EntityUtils.toString(entity);
			} else {
				httpPost.abort();
				result = "-100|网络故障";
			}
		} catch (Exception e) {
			result = "-100|网络连接失败";
		} finally {
			// 释放所有资源
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	/**
	 * Returns the body on HTTP 200, and null on any other status or an exception, which
	 * AgentInfoUpdater treats as failure.
	 */
	public String httpGet(String url) {
		HttpClient httpClient = null;
		String result = null;
		try {
			httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpConnectionParams.setConnectionTimeout(
					httpClient.getParams(), 8000);
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				// Decoded in the charset that the response names, or as UTF-8 when it names none.
				result = EntityUtils.toString(entity, HTTP.UTF_8);
			} else {
				httpGet.abort();
			}

		} catch (Exception e) {
			result = null;
		} finally {
			// 释放所有资源
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	public boolean downloadImage(String url, String fileFullName)
			throws IOException {
		// For "/sdcard/ads/1.jpg" the directory is "/sdcard/ads". A name with no slash makes
		// substring throw StringIndexOutOfBoundsException rather than IOException.
		String fileDir = fileFullName.substring(0,
				fileFullName.lastIndexOf("/"));
		File fileDirFile = new File(fileDir);
		if (!fileDirFile.exists()) {
			boolean createSuccess = fileDirFile.mkdirs();
			// 无法创建目录时抛出异常
			if (!createSuccess) {
				throw new IOException();
			}
		}

		InputStream is = openStream(url);
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		if (is != null) {
			is.close();
		}
		// A missing (non-200) or undecodable image fails before any file is made.
		if (bitmap == null) {
			throw new IOException();
		}
		saveBitmap(bitmap, fileFullName);
		return true;
	}

	/**
	 * Returns the open response stream on HTTP 200, which the caller must close, or null after
	 * disconnecting on any other status. The connect timeout is 5 seconds.
	 */
	public InputStream openStream(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			// 得到输入流
			return conn.getInputStream();
		} else {
			conn.disconnect();
			return null;
		}
	}

	public void saveBitmap(Bitmap bitmap, String fullName) throws IOException {
		File file = null;
		BufferedOutputStream stream = null;
		try {
			file = new File(fullName);
			stream = new BufferedOutputStream(new FileOutputStream(file));
			// Always encodes as JPEG at quality 80, whatever the file name's extension.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
		} catch (IOException e) {
			// 写入失败时删除已创建的文件
			if (file.exists()) {
				file.delete();
			}
			throw e;
		} finally {
			if (stream != null) {
				stream.flush();
				stream.close();
			}
		}
	}

	public static int getNetworkType(Context context) {
		// 获取当前使用的网络类型 1代表wifi，2代表其他移动网络，3代表cmnet
		int netType = -1;
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			int netCode = activeNetInfo.getType();
			if (netCode == ConnectivityManager.TYPE_MOBILE) {
				// The extra info is compared in lower case, so "CMNET" also gives 3.
				String extraInfo = activeNetInfo.getExtraInfo().toLowerCase();
				if (extraInfo.equals("cmnet")) {
					netType = 3;
				} else {
					netType = 2;
				}
			} else if (netCode == ConnectivityManager.TYPE_WIFI) {
				netType = 1;
			} else {
				netType = -1;
			}
		}
		return netType;
	}

	public boolean isUpdateDue(Context context) {
		boolean isDue = false;
		// 获取网络类型
		SharedPreferences sp = context.getSharedPreferences("ad_info",
				Context.MODE_PRIVATE);
		boolean onlyWifi = sp.getBoolean("only_wifi", false);
		// When only_wifi is true, the update is due on any network; otherwise it is due only on
		// wifi (type 1).
		if (onlyWifi) {
			isDue = true;
		} else {
			int netType = HttpClientHelper.getNetworkType(context);
			isDue = (netType == 1);
		}

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// A date that was never stored falls back to the default, which is long past, so the first
		// check is due regardless of network.
		String updateDateStr = sp.getString("update_date", "2000-01-01");
		try {
			Date updateDate = df.parse(updateDateStr);
			Calendar c = Calendar.getInstance();
			c.setTime(updateDate);
			c.add(Calendar.DAY_OF_YEAR, 30);// 加30天
			Date newUpdateDate = c.getTime();
			Date now = new Date();
			// The 30-day rule overrides the network result. A stored date 31 days ago plus 30 is
			// yesterday, which is before now, so the update is due. A parse failure leaves the
			// network result.
			if (newUpdateDate.before(now)) {
				isDue = true;
			}
		} catch (Exception e) {
		}

		return isDue;
	}
}
