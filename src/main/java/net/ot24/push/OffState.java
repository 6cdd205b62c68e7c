/*
 * Waiting state under runState, entered when registration fails or the network drops. A network
 * that is available again sends it back to regState to reconnect, and ping or reconnect requests
 * restart from runState. Further loss is ignored.
 */
package net.ot24.push;

import android.os.Message;

import net.ot24.util.NetworkUtils;
import net.ot24.util.State;

/**
 * Implementation of OffState State for PushStateMachine.
 */
class OffState extends State {

	final PushStateMachine owner;

	OffState(PushStateMachine m) {
		owner = m;
	}

	@Override
	public boolean processMessage(Message msg) {
		owner.logEvent("OffState", "processMessage:" + msg);
		switch (msg.what) {
		case PushStateMachine.MSG_NETWORK_AVAILABLE:
			owner.transitionTo(owner.regState);
			break;
		case PushStateMachine.MSG_NETWORK_CHANGED:
			// A change to a network that is down is ignored here, so the machine stays offline.
			if (NetworkUtils.isNetworkAvailable(owner.context)) {
				owner.transitionTo(owner.regState);
			}
			break;
		case PushStateMachine.MSG_NETWORK_LOST:
			break;
		case PushStateMachine.MSG_PING:
		case PushStateMachine.MSG_RECONNECT:
			owner.transitionTo(owner.runState);
			break;
		default:
			owner.logWarning("OffState", "Error! unhandled message" + msg);
			return false;
		}
		return true;
	}

	@Override
	public void enter() {
		owner.logEvent("OffState", "enter");
	}

	@Override
	public void exit() {
		owner.logEvent("OffState", "exit");
	}
}
