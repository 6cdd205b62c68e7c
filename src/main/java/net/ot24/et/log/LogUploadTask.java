/*
 * Runs on LogManager's upload thread and records that thread in manager.uploadThread for the whole
 * run. When wifiOnly is set and the device is not on Wi-Fi, it stops at once. Otherwise it posts
 * the upload message to manager.handler, gathers the file log entries saved within the chosen
 * number of days and posts them in one JSON request. A failure is only logged, and uploadThread is
 * cleared in every case.
 */
package net.ot24.et.log;

import android.content.Context;

import java.util.List;

import net.ot24.et.AppComponents;
import net.ot24.et.db.EtSetting;
import net.ot24.et.entity.FileLogEntity;
import net.ot24.et.http.CompressMode;
import net.ot24.et.http.JsonTransport;
import net.ot24.et.log.LogManager.ReportType;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Runtimes.NetState;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the file log entries of the last days to the operator's server as "filelog.upload", on
 * LogManager's upload thread.
 */
class LogUploadTask implements Runnable {
	final LogManager manager;
	final Context context;
	final boolean simplifyMsg;
	final int days;
	final boolean wifiOnly;

	LogUploadTask(LogManager manager, Context context, boolean simplifyMsg, int days,
			boolean wifiOnly) {
		this.manager = manager;
		this.context = context;
		this.simplifyMsg = simplifyMsg;
		this.days = days;
		this.wifiOnly = wifiOnly;
	}

	@Override
	public void run() {
		// Set before the Wi-Fi check and cleared in finally, so it stays non-null only while a run
		// is under way, even one that returns early.
		manager.uploadThread = Thread.currentThread();
		try {
			if (wifiOnly && Runtimes.getNetWorkState() != NetState.NET_WIFI) {
				return;
			}
			manager.handler.post(new Runnable() {
				@Override
				public void run() {
					D.td(context, manager.uploadMessage);
				}
			});
			// One line an entry: time, type and text, tab separated; a simplified message keeps
			// only the text's first line.
			long from = System.currentTimeMillis() - days * 24L * 3600 * 1000;
			JSONArray logs = new JSONArray();
			List<FileLogEntity> entities = manager.db.findAll(FileLogEntity.class);
			for (FileLogEntity entity : entities) {
				// Entries saved at or after from are sent: with days 3, from is now minus
				// 259,200,000 ms, and the 24L keeps that product in long arithmetic.
				if (entity.getSaveTime().getTime() >= from) {
					String log = String.valueOf(entity.getLog());
					if (simplifyMsg && log.indexOf('\n') >= 0) {
						log = log.substring(0, log.indexOf('\n'));
					}
					// The stored type is used as an index into ReportType.values(), so stored type
					// numbers follow the enum's declaration order.
					logs.put(manager.dateFormat.format(entity.getSaveTime()) + "\t"
							+ ReportType.values()[entity.getType()] + "\t" + log);
				}
			}
			JSONObject request = new JSONObject();
			request.put("method", "filelog.upload");
			request.put("param", new JSONObject().put("day", days).put("logs", logs));
			request.put("session", EtSetting.getSession());
			request.put("ctx", new JSONObject().put("acc", new JSONObject()
					.put("uid", EtSetting.getUid()).put("pwd", EtSetting.getPwd())));
			// The same transport and table as the SDK's other requests (logic/request/BaseTask).
			JsonTransport.post(context, AppComponents.appCallbacks.getBaseUrl(),
					"filelog/upload", request, CompressMode.zipLib, "YOUR_ENCODING_TABLE");
		} catch (Exception e) {
			D.e("log upload failed: " + e);
		} finally {
			manager.uploadThread = null;
		}
	}
}
