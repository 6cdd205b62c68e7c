/*
 * Plays the default ringtone and a repeating vibration on two background threads until told to
 * stop. startRinging reads the ringer mode and starts the vibrator thread unless the phone is
 * silent, and the ringtone thread only in normal mode. stopRinging interrupts each thread, waits
 * briefly and clears its field. Both entry points lock on the instance. isRinging counts any
 * non-null thread field as ringing, so a second startRinging does nothing until stopRinging has
 * run.
 */
package net.ot24.et.call2;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

public class Ringer {
	Context context;
	Vibrator vibrator;
	RingtoneThread ringtoneThread;
	VibratorThread vibratorThread;
	Ringtone ringtone = null;

	public Ringer(Context context) {
		this.context = context;
		vibrator = (Vibrator) this.context
				.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * The interrupt ends the loop in RingtoneThread, whose finally stops playback. join waits at
	 * most 250 ms, and the field is cleared even if the thread is still running, so isRinging can
	 * turn false before the sound ends.
	 */
	private void stopRingtoneThread() {
		if (ringtoneThread != null) {
			ringtoneThread.interrupt();
			try {
				ringtoneThread.join(250);
			} catch (InterruptedException ie) {
			}
			ringtoneThread = null;
		}
	}

	private void stopVibratorThread() {
		if (vibratorThread != null) {
			vibratorThread.interrupt();
			try {
				vibratorThread.join(250);
			} catch (InterruptedException ie) {
			}
			vibratorThread = null;
		}
	}

	public boolean isRinging() {
		return ringtoneThread != null || vibratorThread != null;
	}

	public void stopRinging() {
		synchronized (this) {
			Log.d("Ringer", "==> stopRing() called...");
			// Vibration is stopped before the ringtone. Each join may wait 250 ms, so this can
			// block for about 500 ms.
			stopVibratorThread();
			stopRingtoneThread();
		}
	}

	/**
	 * Rings the default ringtone and vibrates, as the phone's ringer mode allows, until
	 * stopRinging.
	 */
	public void startRinging() {
		synchronized (this) {
			if (isRinging())
				return;
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int mode = audioManager.getRingerMode();
			// Vibration runs in vibrate and normal modes, and only if a vibrator exists. The
			// ringtone additionally needs normal mode and a ringtone that RingtoneManager
			// resolves. If neither starts, isRinging stays false.
			if (mode != AudioManager.RINGER_MODE_SILENT && vibrator != null && vibrator.hasVibrator()) {
				vibratorThread = new VibratorThread();
				vibratorThread.ringer = this;
				vibratorThread.start();
			}
			if (mode == AudioManager.RINGER_MODE_NORMAL) {
				ringtone = RingtoneManager.getRingtone(context, Settings.System.DEFAULT_RINGTONE_URI);
				if (ringtone != null) {
					ringtoneThread = new RingtoneThread();
					ringtoneThread.ringer = this;
					ringtoneThread.start();
				}
			}
		}
	}

	class VibratorThread extends Thread {
		Ringer ringer;

		@Override
		public void run() {
			try {
				while (true) {
					// vibrate returns at once, so each 2 s sleep covers 1 s of vibration plus 1 s
					// of pause.
					ringer.vibrator.vibrate(1000);
					sleep(1000 + 1000);
				}
			} catch (InterruptedException ie) {
				Log.d("Ringer", "Vibrator thread interrupt");
			} finally {
				// Cancels any vibration still running when the thread is interrupted.
				ringer.vibrator.cancel();
			}
			Log.d("Ringer", "Vibrator thread exiting");
		}
	}

	class RingtoneThread extends Thread {
		Ringer ringer;

		@Override
		public void run() {
			try {
				while (true) {
					// Restarts the ringtone whenever it stops, polling every 100 ms, so a short
					// tone loops. An interrupt arriving outside sleep leaves the interrupt flag
					// set, and the next sleep throws, which still ends the loop.
					ringer.ringtone.play();
					while (ringer.ringtone.isPlaying()) {
						sleep(100);
					}
				}
			} catch (InterruptedException e) {
				Log.d("Ringer", "Ringer thread interrupt");
			} finally {
				if (ringer.ringtone != null) {
					ringer.ringtone.stop();
				}
			}
			Log.d("Ringer", "Ringer thread exiting");
		}
	}

}
