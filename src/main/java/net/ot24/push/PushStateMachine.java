/*
 * Hierarchical state machine that runs the push connection. Public calls such as startWithProfile,
 * ping, reconnect and destroy only post messages. The states share the context, profile and
 * mqttClient fields as they move between sleeping, creating the client, registering, idling while
 * connected, waiting offline and exiting. Halting ends by killing the whole process.
 */
package net.ot24.push;

import android.content.Context;
import android.os.Process;

import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;
import net.ot24.mqtt.PahoJni;
import net.ot24.util.StateMachine;

/**
 * Finite State Machine
 */
class PushStateMachine extends StateMachine {
	private static final String TAG = "PushFsm";
	/** constants for HSM messages (both external and internal messages) */
	public static final int MSG_START = 100;
	public static final int MSG_DESTROY = 101;
	public static final int MSG_PING = 102;
	public static final int MSG_RECONNECT = 103;
	/**
	 * 200-series codes are posted by the states themselves: MSG_CREATE by RunState, MSG_CONNECT by
	 * RegState and MSG_HEARTBEAT by IdleState.
	 */
	public static final int MSG_CREATE = 200;
	public static final int MSG_CONNECT = 201;
	public static final int MSG_HEARTBEAT = 202;
	/**
	 * 300-series codes report network events from DefaultState's receiver, and MSG_CONNECTION_LOST
	 * comes from the MQTT listener in IdleState.
	 */
	public static final int MSG_NETWORK_AVAILABLE = 300;
	public static final int MSG_NETWORK_LOST = 301;
	public static final int MSG_NETWORK_CHANGED = 302;
	public static final int MSG_CONNECTION_LOST = 303;

	DefaultState defaultState = new DefaultState(this);
	ExitState exitState = new ExitState(this);
	SleepState sleepState = new SleepState(this);
	RunState runState = new RunState(this);
	RegState regState = new RegState(this);
	OffState offState = new OffState(this);
	IdleState idleState = new IdleState(this);

	Context context;

	/**
	 * Stays null until startWithProfile sets it; the connecting states read it without a null
	 * check.
	 */
	PushProfile profile = null;

	/**
	 * Created in RunState.initClient and set back to null in RunState.exit.
	 */
	PahoJni mqttClient;

	public PushStateMachine(Context c) {
		super(TAG);
		context = c.getApplicationContext();
		buildStateMachine();
		start();
	}

	void buildStateMachine() {
		// offState, regState and idleState sit under runState and use the client it creates; every
		// other state sits directly under defaultState.
		addState(defaultState);
		addChildState(exitState, defaultState);
		addChildState(sleepState, defaultState);
		addChildState(runState, defaultState);
		addChildState(offState, runState);
		addChildState(regState, runState);
		addChildState(idleState, runState);
		setInitialState(defaultState);
	}

	void logMessage(String msg) {
		LogWriter.log(LogType.Push, TAG + ":" + msg);
	}

	void logEvent(String state, String msg) {
		logMessage(new StringBuilder(state).append(":").append(msg)
				.toString());
	}

	void logWarning(String state, String msg) {
		logMessage(new StringBuilder("warn:").append(state).append(":").append(msg)
				.toString());
	}

	public void ping() {
		logMessage("ping");
		sendMessage(MSG_PING);
	}

	public void reconnect() {
		logMessage("reconnect");
		sendMessage(MSG_RECONNECT);
	}

	public void startWithProfile(PushProfile profile) {
		logEvent(
				"start",
				new StringBuilder("host:").append(profile.getHost())
						.append(" user:").append(profile.getUser())
						.append(" pwd:").append("***")
						.append(" token:").append(profile.getToken())
						.append(" topic:").append(profile.getTopic()).toString());
		// The profile is stored before MSG_START is posted, so the state handling that message
		// already sees the new settings.
		this.profile = profile;
		sendMessage(MSG_START);
	}

	/**
	 * deactivate the state machine
	 */
	public void destroy() {
		logMessage("destroy");
		sendMessage(MSG_DESTROY);
	}

	@Override
	protected void onHalting() {
		logMessage("onHalting");
		quit();
	}

	@Override
	protected void onQuitting() {
		logMessage("onQuitting");
		Process.killProcess(Process.myPid());
	}

}
