/*
 * Registration state under runState. On entry it posts MSG_CONNECT, then connects the MQTT client
 * with the profile's user and password, subscribes to the profile topic and moves to idleState. A
 * failed attempt is retried after 3000 ms. Lost network or too many failures send the machine to
 * offState.
 */
package net.ot24.push;

import android.os.Message;

import net.ot24.util.NetworkUtils;
import net.ot24.util.State;

/**
 * Implementation of RegState State for PushStateMachine.
 */
class RegState extends State {

	final PushStateMachine owner;

	int retryCount = 0;

	RegState(PushStateMachine m) {
		owner = m;
	}

	@Override
	public boolean processMessage(Message msg) {
		owner.logEvent("RegState", "processMessage:" + msg);
		switch (msg.what) {
		case PushStateMachine.MSG_CONNECT:
			connectToBroker(msg);
			break;
		case PushStateMachine.MSG_NETWORK_CHANGED:
			if (!NetworkUtils.isNetworkAvailable(owner.context)) {
				owner.transitionTo(owner.offState);
			}
			break;
		case PushStateMachine.MSG_NETWORK_AVAILABLE:
			owner.deferMessage(msg);
			break;
		case PushStateMachine.MSG_NETWORK_LOST:
			owner.transitionTo(owner.offState);
			break;
		case PushStateMachine.MSG_PING:
		case PushStateMachine.MSG_RECONNECT:
			break;
		default:
			owner.logWarning("RegState", "Error! unhandled message" + msg);
			return false;
		}
		return true;
	}

	@Override
	public void enter() {
		owner.logEvent("RegState", "enter");
		retryCount = 0;
		owner.sendMessage(PushStateMachine.MSG_CONNECT);
	}

	void connectToBroker(Message msg) {
		if (!NetworkUtils.isNetworkAvailable(owner.context)) {
			owner.transitionTo(owner.offState);
		} else if (retryCount > 3) {
			owner.transitionTo(owner.offState);
		} else {
			// Keep-alive is 900 (15 * 60) by default, 180 when a short one is needed and 300 when
			// a medium one is; the short check wins.
			int keepAlive = 15 * 60;
			if (NetworkUtils.needsShortKeepAlive(owner.context)) {
				keepAlive = 180;
			} else if (NetworkUtils.needsMediumKeepAlive(owner.context)) {
				keepAlive = 300;
			}
			owner.logEvent("RegState", "keepAlive:" + keepAlive);
			try {
				owner.mqttClient.connect(owner.profile.getUser(),
						owner.profile.getPassword(), keepAlive, 0);
				owner.mqttClient.subscribe(owner.profile.getTopicArray());
				owner.profile.updateTopics();
				owner.transitionTo(owner.idleState);
			} catch (Exception e) {
				owner.logWarning("RegState", e.toString());
				retryCount++;
				owner.sendMessageDelayed(PushStateMachine.MSG_CONNECT, 3000);
			}
		}
	}

	@Override
	public void exit() {
		owner.logEvent("RegState", "exit");
		retryCount = 0;
		// Removes any delayed retry so it cannot arrive after leaving.
		owner.removeMessages(PushStateMachine.MSG_CONNECT);
	}
}
