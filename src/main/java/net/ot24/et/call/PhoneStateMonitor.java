package net.ot24.et.call;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the phone's call state (idle, ringing, off hook) for the call module and hands every
 * change to its listeners. start must be called on a thread with a Looper; the changes arrive on
 * that thread.
 */
public class PhoneStateMonitor {

	public interface CallStateListener {
		void onCallStateChanged(int state, String number);
	}

	static PhoneStateMonitor instance;

	public static synchronized PhoneStateMonitor getInstance() {
		if (instance == null) {
			instance = new PhoneStateMonitor();
		}
		return instance;
	}

	final List<CallStateListener> listeners = new CopyOnWriteArrayList<CallStateListener>();
	TelephonyManager telephonyManager;
	PhoneStateListener phoneListener;
	/** Set by stopIfIdle during a phone call: watching ends when the call does. */
	boolean stopWhenIdle = false;

	public synchronized void start(Context context, CallStateListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		stopWhenIdle = false;
		if (telephonyManager != null) {
			return;
		}
		telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		phoneListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				for (CallStateListener l : listeners) {
					l.onCallStateChanged(state, incomingNumber);
				}
				if (state == TelephonyManager.CALL_STATE_IDLE && stopWhenIdle) {
					stop();
				}
			}
		};
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public void remove(CallStateListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Stops watching now when no phone call is under way, otherwise once the phone is idle again.
	 */
	public synchronized void stopIfIdle() {
		if (telephonyManager == null) {
			return;
		}
		if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
			stop();
		} else {
			stopWhenIdle = true;
		}
	}

	synchronized void stop() {
		if (telephonyManager != null) {
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
			telephonyManager = null;
			phoneListener = null;
		}
		listeners.clear();
		stopWhenIdle = false;
	}
}
