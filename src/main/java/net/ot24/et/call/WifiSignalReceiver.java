/*
 * Turns each Wi-Fi RSSI-change broadcast into a level from Runtimes.getWifiLevel, using the
 * monitor's current level, and passes it to the monitor's callback.
 */
package net.ot24.et.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.ot24.et.utils.Runtimes;

class WifiSignalReceiver extends BroadcastReceiver {
	
	final SignalMonitor monitor;
	
	WifiSignalReceiver(SignalMonitor monitor){
		this.monitor=monitor;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		monitor.callback.update(Runtimes.getWifiLevel(monitor.level));
	}
}
