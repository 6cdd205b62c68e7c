/*
 * Waiting state entered without network. Ping, reconnect, network-changed and network-available
 * messages move the machine to runState once a network is available, and network loss is accepted
 * silently.
 */
package net.ot24.push;

import android.os.Message;

import net.ot24.util.NetworkUtils;
import net.ot24.util.State;

/**
 * Implementation of SleepState State for PushStateMachine.
 */
class SleepState extends State {

	final PushStateMachine owner;

	SleepState(PushStateMachine m) {
		owner = m;
	}

	@Override
	public boolean processMessage(Message msg) {
		owner.logEvent("SleepState", "processMessage:" + msg);
		switch (msg.what) {
		case PushStateMachine.MSG_PING:
		case PushStateMachine.MSG_RECONNECT:
		case PushStateMachine.MSG_NETWORK_CHANGED:
		case PushStateMachine.MSG_NETWORK_AVAILABLE:
			// If the network is still down, the message is consumed and the machine stays asleep.
			if (NetworkUtils.isNetworkAvailable(owner.context)) {
				owner.transitionTo(owner.runState);
			}
			// falls through
		case PushStateMachine.MSG_NETWORK_LOST:
			break;

		default:
			owner.logWarning("SleepState", "Error! unhandled message" + msg);
			return false;
		}
		return true;
	}

	@Override
	public void enter() {
		owner.logEvent("SleepState", "enter");
	}

	@Override
	public void exit() {
		owner.logEvent("SleepState", "exit");
	}
}
