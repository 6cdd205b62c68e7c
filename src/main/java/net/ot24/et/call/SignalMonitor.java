/*
 * Reports a signal-strength level to a SignalCallback, either from Wi-Fi RSSI broadcasts or from
 * cellular signal-strength callbacks, and start picks which one. start must run before any event
 * arrives, because the receiver and listener read the callback and level fields that it sets. stop
 * undoes whichever registration wifiMode recorded. Cellular readings map to levels 0–4: GSM by ASU
 * thresholds, and CDMA or EVDO as the lower of two sub-levels. On SDKs at or below ECLAIR_MR1
 * nothing is registered and init gets level - 1 once.
 */
package net.ot24.et.call;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Runtimes.NetState;
import net.ot24.et.utils.Runtimes.Sdk;

/**
 * 信号强度检测器
 */
public class SignalMonitor {

	/**
	 * init is called only once, on the Wi-Fi path or the old-SDK path; the cellular listener only
	 * ever calls update.
	 */
	public static interface SignalCallback {
		void init(int level);

		void update(int level);
	}

	Context context;
	SignalCallback callback;
	TelephonyManager telephonyManager;
	boolean wifiMode = false;
	/**
	 * The maximum level handed to Runtimes.getWifiLevel, and the base for level - 1 on old SDKs;
	 * start overwrites this default of 5.
	 */
	int level = 5;
	/**
	 * Both handlers are built with the monitor and hold a back-reference to it, so they must not
	 * fire before start has set callback.
	 */
	public BroadcastReceiver wifiReceiver = new WifiSignalReceiver(this);
	PhoneSignalListener phoneListener = new PhoneSignalListener(this);

	public SignalMonitor(Context context) {
		this.context = context;
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
	class PhoneSignalListener extends PhoneStateListener {

		final SignalMonitor monitor;

		PhoneSignalListener(SignalMonitor monitor) {
			this.monitor = monitor;
		}

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);

			int signalLevel;
			if (signalStrength.isGsm()) {
				int asu = signalStrength.getGsmSignalStrength();

				D.i("asu", asu);
				// For example, ASU 10 fails the >= 12 test, passes >= 8 and gives 3, while ASU 99
				// or anything up to 2 gives 0.
				if (asu == 99 || asu <= 2) {
					signalLevel = 0;
				} else if (asu >= 12) {
					signalLevel = 4;
				} else if (asu >= 8) {
					signalLevel = 3;
				} else if (asu >= 5) {
					signalLevel = 2;
				} else
					signalLevel = 1;
			} else {
				// EVDO metrics are used while no call is active, and CDMA metrics during a call;
				// this needs telephonyManager, which start sets before it registers the listener.
				if (monitor.telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE)
					signalLevel = monitor.getEvdoLevel(signalStrength);
				else
					signalLevel = monitor.getCdmaLevel(signalStrength);

			}

			monitor.callback.update(signalLevel);
		}
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
	final int getCdmaLevel(SignalStrength signalStrength) {
		int dbm = signalStrength.getCdmaDbm();
		int ecio = signalStrength.getCdmaEcio();

		// For example, dbm -80 gives 3 and ecio -140 gives 1, so the method returns 1.
		int dbmLevel = dbm >= -75 ? 4 : (dbm >= -85 ? 3 : (dbm >= -95 ? 2
				: (dbm >= -100 ? 1 : 0)));

		int ecioLevel = ecio >= -90 ? 4 : (ecio >= -110 ? 3 : (ecio >= -130 ? 2
				: (ecio >= -150 ? 1 : 0)));

		// Returns the weaker of the two sub-levels.
		return dbmLevel >= ecioLevel ? ecioLevel : dbmLevel;
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
	final int getEvdoLevel(SignalStrength signalStrength) {
		int dbm = signalStrength.getEvdoDbm();
		int snr = signalStrength.getEvdoSnr();
		int dbmLevel = dbm >= -65 ? 4 : (dbm >= -75 ? 3 : (dbm >= -90 ? 2
				: (dbm >= -105 ? 1 : 0)));
		int snrLevel = snr >= 7 ? 4 : (snr >= 5 ? 3 : (snr >= 3 ? 2
				: (snr >= 1 ? 1 : 0)));
		// Same minimum as in the CDMA case; for example, dbm -70 (level 3) and snr 8 (level 4)
		// give 3.
		return dbmLevel >= snrLevel ? snrLevel : dbmLevel;
	}

	public void stop() {
		// wifiMode reflects the last start call; before any start it is false and telephonyManager
		// is null, so stop does nothing.
		if (wifiMode) {
			context.unregisterReceiver(wifiReceiver);
		} else {
			if (telephonyManager != null) {
				telephonyManager.listen(phoneListener,
						PhoneStateListener.LISTEN_NONE);
			}
		}
	}

	public void start(SignalCallback callback, int level, boolean fastExit) {
		this.callback = callback;
		this.level = level;
		// fastExit forces the cellular path even when the network state is Wi-Fi.
		if (!fastExit && Runtimes.getNetWorkState() == NetState.NET_WIFI) {
			wifiMode = true;
			context.registerReceiver(wifiReceiver, new IntentFilter(
					WifiManager.RSSI_CHANGED_ACTION));
			callback.init(Runtimes.getWifiLevel(level));
		} else {
			wifiMode = false;
			// The manager is kept in a field because the listener reads its call state and stop
			// unregisters from it.
			if (Sdk.getVersionCode() > Build.VERSION_CODES.ECLAIR_MR1) {
				telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				telephonyManager.listen(phoneListener,
						PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
			} else {
				// No live updates on this path, so the callback gets one fixed level: for example,
				// 5 becomes 4.
				callback.init(level - 1);
			}
		}
	}
}
