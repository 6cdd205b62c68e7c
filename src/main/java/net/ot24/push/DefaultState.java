/*
 * Root state of the push state machine. While it is active it turns connectivity broadcasts into
 * network messages for the machine. It answers start, ping and reconnect requests by choosing
 * running or sleeping, and it answers destroy by exiting. enter registers the receiver and exit
 * unregisters it, so the receiver lives only as long as this state.
 */
package net.ot24.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import net.ot24.util.NetworkUtils;
import net.ot24.util.State;

/**
 * Implementation of DefaultState State for PushStateMachine.
 */
class DefaultState extends State {

	final PushStateMachine owner;
	/**
	 * Network type seen last; refreshed on enter and on every type change.
	 */
	int lastNetworkType = 0;

	BroadcastReceiver networkReceiver = new ConnectivityReceiver(this);

	DefaultState(PushStateMachine m) {
		owner = m;
	}

	/**
	 * Returns the active network's type, or 0 when no network is active.
	 */
	int getNetworkType() {
		ConnectivityManager connMgr = (ConnectivityManager) owner.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.getType();
		}
		return 0;
	}

	/**
	 * A type change wins over availability. If the last type was 1 and no network is now active,
	 * getNetworkType returns 0, so MSG_NETWORK_CHANGED is sent instead of MSG_NETWORK_LOST.
	 */
	void onConnectivityChanged(Intent intent) {
		int networkType = getNetworkType();
		if (lastNetworkType != networkType) {
			lastNetworkType = networkType;
			owner.sendMessage(PushStateMachine.MSG_NETWORK_CHANGED);
		} else if (NetworkUtils.isNetworkAvailable(owner.context)) {
			owner.sendMessage(PushStateMachine.MSG_NETWORK_AVAILABLE);
		} else {
			owner.sendMessage(PushStateMachine.MSG_NETWORK_LOST);
		}
	}

	@Override
	public boolean processMessage(Message msg) {
		owner.logEvent("DefaultState", "processMessage:" + msg);
		switch (msg.what) {
		case PushStateMachine.MSG_START:
		case PushStateMachine.MSG_PING:
		case PushStateMachine.MSG_RECONNECT:
			if (NetworkUtils.isNetworkAvailable(owner.context)) {
				owner.transitionTo(owner.runState);
			} else {
				owner.transitionTo(owner.sleepState);
			}
			break;
		case PushStateMachine.MSG_DESTROY:
			owner.transitionTo(owner.exitState);
			break;
		default:
			owner.logWarning("DefaultState", "Error! unhandled message" + msg);
			return false;
		}
		return true;
	}

	@Override
	public void enter() {
		lastNetworkType = getNetworkType();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		owner.context.registerReceiver(networkReceiver, filter);
	}

	@Override
	public void exit() {
		owner.context.unregisterReceiver(networkReceiver);
	}
}
