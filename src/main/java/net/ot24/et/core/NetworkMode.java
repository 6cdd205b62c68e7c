/*
 * Each mode decides from the current network state whether use is allowed.
 */
package net.ot24.et.core;

import net.ot24.et.call.NetFlowRecorder;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Runtimes.NetState;

/**
 * network status
 *
 */
public enum NetworkMode {
	wifiOnly,
	wifi3g,
	noUse,
	auto,
	sipOnly,
	;

	/**
	 * wifiOnly needs Wi-Fi, and wifi3g needs Wi-Fi or 3G. auto also requires
	 * NetFlowRecorder.shouldDialDirect, which is consulted only when on Wi-Fi or 3G. sipOnly is
	 * always allowed and noUse never.
	 */
	public boolean isAllowed() {
		boolean allowed = false;
		NetState currentState = Runtimes.getNetWorkState();
		switch (this) {
		case wifiOnly:
			if (currentState == NetState.NET_WIFI) {
				allowed = true;
			}
			break;
		case wifi3g:
			if (currentState == NetState.NET_WIFI
					|| currentState == NetState.NET_3G) {
				allowed = true;
			}
			break;
		case noUse:
			break;
		case auto:
			if (currentState == NetState.NET_WIFI
					|| currentState == NetState.NET_3G) {
				if (NetFlowRecorder.shouldDialDirect()) {
					allowed = true;
				}
			} 
			break;
		case sipOnly:
			allowed = true;
			break;
		default:
			break;
		}
		
		D.i("isUseSip:"+allowed);
		return allowed;
	}

}
