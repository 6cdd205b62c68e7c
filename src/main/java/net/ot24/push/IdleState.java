/*
 * Connected state. After registration succeeds it publishes pings to "/ping" with the profile
 * token, both on a repeating heartbeat and on network or ping requests. It listens to the MQTT
 * client while active. A lost connection becomes MSG_CONNECTION_LOST, which sends the machine back
 * to runState, and each arriving message is posted for dispatch.
 */
package net.ot24.push;

import android.os.Message;

import net.ot24.mqtt.PahoJni.Listener;
import net.ot24.util.NetworkUtils;
import net.ot24.util.State;

/**
 * Implementation of IdleState State for PushStateMachine.
 */
class IdleState extends State implements Listener {

	final PushStateMachine owner;

	IdleState(PushStateMachine m) {
		owner = m;
	}

	/**
	 * Failures are only logged and never change state.
	 */
	void publishPing() {
		try {
			owner.logEvent("IdleState", "ping");
			owner.mqttClient.publish("/ping",
					owner.profile.getToken(), 0, 0);
		} catch (Exception e) {
			owner.logWarning("IdleState", "ping fail:" + e.toString());
		}
	}

	@Override
	public boolean processMessage(Message msg) {
		owner.logEvent("IdleState", "processMessage:" + msg);
		switch (msg.what) {
		case PushStateMachine.MSG_NETWORK_AVAILABLE:
			publishPing();
			break;
		case PushStateMachine.MSG_NETWORK_LOST:
			owner.transitionTo(owner.offState);
			break;
		case PushStateMachine.MSG_CONNECTION_LOST:
			owner.transitionTo(owner.runState);
			break;
		case PushStateMachine.MSG_HEARTBEAT:
			publishPing();
			// Reschedules itself 10 * 60 * 1000 = 600000 ms (ten minutes) ahead, so one heartbeat
			// chain runs from enter until exit removes it.
			owner.sendMessageDelayed(PushStateMachine.MSG_HEARTBEAT, 10 * 60 * 1000);
			break;
		case PushStateMachine.MSG_NETWORK_CHANGED:
			if (!NetworkUtils.isNetworkAvailable(owner.context)) {
				owner.transitionTo(owner.sleepState);
			} else {
				publishPing();
			}
			break;
		case PushStateMachine.MSG_PING:
		case PushStateMachine.MSG_RECONNECT:
			publishPing();
			break;
		default:
			owner.logWarning("IdleState", "Error! unhandled message" + msg);
			return false;
		}
		return true;
	}

	@Override
	public void enter() {
		owner.logEvent("IdleState", "enter");
		owner.mqttClient.setListener(this);
		owner.sendMessage(PushStateMachine.MSG_HEARTBEAT);
	}

	@Override
	public void exit() {
		owner.logEvent("IdleState", "exit");
		// Pending heartbeat and connection-lost messages are dropped so they cannot reach another
		// state, and the listener is cleared last.
		owner.removeMessages(PushStateMachine.MSG_HEARTBEAT);
		owner.removeMessages(PushStateMachine.MSG_CONNECTION_LOST);
		PushSupervisor.sendScheduleBroadcast(owner.context);
		owner.mqttClient.setListener(null);
	}

	@Override
	public void connectionLost(String cause) {
		owner.logEvent("IdleState", "connectionLost:" + cause);
		owner.sendMessage(PushStateMachine.MSG_CONNECTION_LOST);
	}

	@Override
	public void deliveryComplete(int messageId) {
		owner.logEvent("IdleState", "deliveryComplete");
	}

	@Override
	public void messageArrived(String topic, byte[] payload) {
		owner.logEvent("IdleState", "messageArrived, topic:" + topic);
		// Dispatch runs later on the machine's handler as a PushRunnable instead of inside this
		// callback.
		owner.getHandler().post(new PushRunnable(this, topic, payload));
	}

}
