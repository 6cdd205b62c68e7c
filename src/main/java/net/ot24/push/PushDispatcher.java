/*
 * Delivers a received push payload to the app under a partial wake lock. It gunzips the payload
 * when it is gzip data and otherwise uses the raw bytes. It then logs the text and sends it as an
 * ordered broadcast limited to the app's own package.
 */
package net.ot24.push;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;
import net.ot24.util.Closeables;
import net.ot24.util.PhoneUtils;

public final class PushDispatcher {
	public static void dispatchMessage(Context context, String topic,
			byte[] payload) {
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				context.getPackageName() + ".push.lock");
		// The wake lock is released in finally, so it is freed even when handling throws;
		// exceptions are printed and not rethrown.
		wakelock.acquire();
		try {
			handlePayload(context, topic, payload);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			wakelock.release();
		}
	}

	static void broadcastNotification(Context context, String jsonString) {
		if (PhoneUtils.isNotEmpty(jsonString)) {
			Intent intent = createIntent(context, "NOTIFY");
			intent.putExtra("JSONObjectString", jsonString);
			// Ordered broadcast with no required permission; the intent's package limits receivers
			// to this app.
			context.sendOrderedBroadcast(intent, null);
		}
	}

	static byte[] decompress(byte[] compressed) {
		// Null or empty input returns null, which handlePayload treats as a sign to use the raw
		// bytes.
		if (compressed == null || compressed.length == 0) {
			return null;
		}

		byte[] data = null;
		GZIPInputStream gzip = null;
		ByteArrayInputStream bais = new ByteArrayInputStream(
				compressed);
		ByteArrayOutputStream out = new ByteArrayOutputStream(256);
		try {
			gzip = new GZIPInputStream(bais, 128);
			byte[] buffer = new byte[128];

			int length;
			while ((length = gzip.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}

			data = out.toByteArray();
		} catch (IOException e) {
			// not gzip data; null makes the caller use the raw payload
		} finally {
			Closeables.closeQuietly(gzip);
			Closeables.closeQuietly(bais);
			Closeables.closeQuietly(out);
		}
		return data;
	}

	static Intent createIntent(Context context, String action) {
		// For a package named com.example.app and the action NOTIFY, the action becomes
		// com.example.app.NOTIFY.
		Intent intent = new Intent(context.getPackageName() + "." + action);
		intent.setPackage(context.getPackageName());
		return intent;
	}

	static void handlePayload(Context context, String topic, byte[] payload) {
		if (payload != null && payload.length > 0) {
			String jsonString;
			byte[] data = decompress(payload);
			if (data == null) {
				data = payload;
			}
			// Decodes with the platform default charset.
			jsonString = new String(data);
			LogWriter.log(LogType.Push, "topic: " + topic + " payload: "
					+ jsonString);
			broadcastNotification(context, jsonString);
		} else {
			LogWriter.log(LogType.Push, "topic:" + topic);
		}
	}
}
