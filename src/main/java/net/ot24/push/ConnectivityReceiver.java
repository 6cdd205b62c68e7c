/*
 * Forwards every connectivity broadcast it receives to the DefaultState that created it, which
 * compares the network state and posts machine messages.
 */
package net.ot24.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver extends BroadcastReceiver {

	final DefaultState state;

	ConnectivityReceiver(DefaultState state) {
		super();
		this.state = state;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		state.onConnectivityChanged(intent);
	}
}
