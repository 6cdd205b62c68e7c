/*
 * Client-lifecycle state whose children are offState, regState and idleState. On entry it creates
 * and initialises the MQTT client with the profile host and token. It goes to sleepState instead
 * when there is no network or init fails. exit tears the client down and clears it.
 */
package net.ot24.push;

import android.os.Message;

import net.ot24.mqtt.PahoJni;
import net.ot24.util.NetworkUtils;
import net.ot24.util.State;

/**
 * Implementation of RunState State for PushStateMachine.
 */
class RunState extends State {

	final PushStateMachine owner;

	RunState(PushStateMachine m) {
		owner = m;
	}

	@Override
	public boolean processMessage(Message msg) {
		owner.logEvent("RunState", "processMessage:" + msg);
		switch (msg.what) {
		case PushStateMachine.MSG_CREATE:
			initClient(msg);
			break;
		case PushStateMachine.MSG_NETWORK_AVAILABLE:
			owner.deferMessage(msg);
			break;
		case PushStateMachine.MSG_NETWORK_LOST:
			owner.transitionTo(owner.sleepState);
			break;
		case PushStateMachine.MSG_NETWORK_CHANGED:
			if (!NetworkUtils.isNetworkAvailable(owner.context)) {
				owner.transitionTo(owner.sleepState);
			}
			break;
		case PushStateMachine.MSG_RECONNECT:
			break;
		default:
			owner.logWarning("RunState", "Error! unhandled message" + msg);
			return false;
		}
		return true;
	}

	@Override
	public void enter() {
		owner.logEvent("RunState", "enter");
		if (!NetworkUtils.isNetworkAvailable(owner.context)) {
			owner.transitionTo(owner.sleepState);
		} else {
			// Client creation is posted as MSG_CREATE and runs in processMessage rather than
			// inside enter.
			owner.enqueueMessage(owner.obtainMessage(PushStateMachine.MSG_CREATE));
		}
	}

	void initClient(Message msg) {
		try {
			owner.mqttClient = new PahoJni();
			owner.mqttClient.init(owner.profile.getHost(),
					owner.profile.getToken());
			owner.transitionTo(owner.regState);
		} catch (Exception e) {
			owner.logWarning("RunState", e.toString());
			owner.transitionTo(owner.sleepState);
		}
	}

	@Override
	public void exit() {
		owner.logEvent("RunState", "exit");
		// Each teardown step has its own try, so a failing unsubscribe or disconnect still lets
		// the later steps run, and mqttClient is nulled either way.
		if (owner.mqttClient != null) {
			try {
				// 取消已订阅的主题
				owner.mqttClient.unsubscribe(owner.profile
						.getSubscribedTopics());
			} catch (Exception e) {
				owner.logWarning("RunState", e.toString());
			}
			try {
				// 关闭与代理服务器的连接
				owner.mqttClient.disconnect();
			} catch (Exception e) {
				owner.logWarning("RunState", e.toString());
			}
			try {
				// 销毁客户端句柄
				owner.mqttClient.close();
			} catch (Exception e) {
				owner.logWarning("RunState", e.toString());
			}
		}
		owner.mqttClient = null;
	}

}
