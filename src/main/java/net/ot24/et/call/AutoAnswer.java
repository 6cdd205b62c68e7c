/*
 * A process-wide singleton that, between start and stop, listens to PhoneStateMonitor and answers
 * the first call that rings. On that ring it answers, unregisters itself and then runs the
 * callback given to start, so the callback fires at most once per start. Answering uses
 * TelecomManager when allowed, otherwise a simulated headset button press.
 */
package net.ot24.et.call;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;

/**
 * Answers the next ringing phone call, such as the callback the server places for a PSTN call.
 * Needs READ_PHONE_STATE, and ANSWER_PHONE_CALLS from Android 8; older systems are sent a headset
 * button press instead.
 */
public class AutoAnswer implements PhoneStateMonitor.CallStateListener {

	static AutoAnswer instance;

	public static synchronized AutoAnswer getInstance(Context context) {
		if (instance == null) {
			// Kept on the application context so the singleton does not hold on to an activity.
			instance = new AutoAnswer(context.getApplicationContext());
		}
		return instance;
	}

	final Context context;
	boolean started = false;
	Runnable onAnswer;

	AutoAnswer(Context context) {
		this.context = context;
	}

	/**
	 * onAnswer runs once the ringing call has been answered.
	 */
	public void start(Runnable onAnswer) {
		this.onAnswer = onAnswer;
		started = true;
		PhoneStateMonitor.getInstance().start(context, this);
	}

	public void stop() {
		started = false;
		onAnswer = null;
		PhoneStateMonitor.getInstance().remove(this);
	}

	@Override
	public void onCallStateChanged(int state, String number) {
		if (!started || state != TelephonyManager.CALL_STATE_RINGING) {
			return;
		}
		LogWriter.log(LogType.Call, "自动接听:" + number);
		answerRingingCall();
		// The callback is read before stop, which clears it; stop also makes any later ring be
		// ignored.
		Runnable callback = onAnswer;
		stop();
		if (callback != null) {
			callback.run();
		}
	}

	@SuppressWarnings("deprecation")
	void answerRingingCall() {
		// Android 8 and later with ANSWER_PHONE_CALLS granted answers directly; every other case
		// falls through to the headset broadcast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				&& context.checkCallingOrSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
			((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
			return;
		}
		// A down then up HEADSETHOOK press, sent as ordered broadcasts that only receivers holding
		// CALL_PRIVILEGED get.
		Intent down = new Intent(Intent.ACTION_MEDIA_BUTTON);
		down.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		context.sendOrderedBroadcast(down, "android.permission.CALL_PRIVILEGED");
		Intent up = new Intent(Intent.ACTION_MEDIA_BUTTON);
		up.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		context.sendOrderedBroadcast(up, "android.permission.CALL_PRIVILEGED");
	}
}
