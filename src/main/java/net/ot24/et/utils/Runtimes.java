package net.ot24.et.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

import net.ot24.et.db.EtSetting;

/**
 * The application context and what the SDK reads about the device and its network.
 */
public class Runtimes {

	/**
	 * The network in use. NET_WIFI stands for any network other than mobile, NET_3G for any mobile
	 * network faster than 2G.
	 */
	public enum NetState {
		NET_WIFI, NET_2G, NET_3G, NET_DIS
	}

	private static Context context;

	public static void init(Context context) {
		Runtimes.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static Context getContext() {
		return context;
	}

	public static NetState getNetWorkState() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetState.NET_DIS;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NetState.NET_WIFI;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_GSM:
			return NetState.NET_2G;
		default:
			return NetState.NET_3G;
		}
	}

	/**
	 * The network in use for display: "WIFI", "2G", "3G", or "" when disconnected.
	 */
	public static String getNetWorkStr() {
		switch (getNetWorkState()) {
		case NET_WIFI:
			return "WIFI";
		case NET_2G:
			return "2G";
		case NET_3G:
			return "3G";
		default:
			return "";
		}
	}

	/**
	 * The current wifi signal as a level from 0 to numLevels - 1.
	 */
	public static int getWifiLevel(int numLevels) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		if (info == null) {
			return 0;
		}
		return WifiManager.calculateSignalLevel(info.getRssi(), numLevels);
	}

	/**
	 * Bytes this app has received and sent since boot.
	 */
	public static long getNowAllBytes() {
		int uid = Process.myUid();
		return TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
	}

	/**
	 * MD5 of the device identifiers sent with each request.
	 */
	public static String getHash() {
		return MD5.getMD5((Imei.get() + getLocalMacAddress() + Build.FINGERPRINT).getBytes());
	}

	/**
	 * A random id made on first use and kept in the settings.
	 */
	public static String getUUID(Context context) {
		String uuid = EtSetting.getUuid();
		if (Strings.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			EtSetting.setUuid(uuid);
		}
		return uuid;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * Width*height in pixels.
	 */
	public static String getScreenSize() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels + "*" + metrics.heightPixels;
	}

	public static String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	/**
	 * Opens the system's network settings.
	 */
	public static void startAndronidSettings(Context context) {
		Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static class Sdk {
		public static int getVersionCode() {
			return Build.VERSION.SDK_INT;
		}
	}

	public static class Imei {
		/**
		 * The device id, or "" where the platform does not give it to the app.
		 */
		public static String get() {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tm == null ? null : tm.getDeviceId();
				return imei == null ? "" : imei;
			} catch (SecurityException e) {
				return "";
			}
		}
	}

	public static class Imsi {
		/**
		 * The subscriber id, or "" where the platform does not give it to the app.
		 */
		public static String get() {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String imsi = tm == null ? null : tm.getSubscriberId();
				return imsi == null ? "" : imsi;
			} catch (SecurityException e) {
				return "";
			}
		}
	}

	public static class Net {
		/**
		 * The network in use as sent to the server: "wifi", "2g", "3g" or "none".
		 */
		public static String get() {
			switch (getNetWorkState()) {
			case NET_WIFI:
				return "wifi";
			case NET_2G:
				return "2g";
			case NET_3G:
				return "3g";
			default:
				return "none";
			}
		}
	}
}
