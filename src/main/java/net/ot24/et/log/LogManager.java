/*
 * Keeps a single shared logger that saves log entries as rows in a local database named
 * "EtFileLog" (schema version 2) and queues their upload. Both report and the two-argument log go
 * through the three-argument log, which saves one FileLogEntity holding the type ordinal, the
 * message and the current time. upload calls uploadLogs with fixed defaults, and uploadLogs hands
 * a LogUploadTask to a single-thread executor unless uploadThread is already set.
 */
package net.ot24.et.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ot24.et.EtApplication;
import net.ot24.et.db.DB;
import net.ot24.et.entity.FileLogEntity;

public class LogManager {
	DB db;
	private static LogManager instance = null;

	// 日志上报类型
	public enum ReportType {
		Http, Push, Sip, Flow, BSK, Call, AppInfo, Err
	}

	SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private LogManager() {
		db = DB.getInstance(EtApplication.getAppContext(), "EtFileLog", 2, null);
	}

	/**
	 * Created on the first call; the constructor opens the database with EtApplication's context,
	 * so that context must exist before the first call.
	 */
	public static LogManager getInstance() {
		if (instance == null)
			instance = new LogManager();
		return instance;
	}

	public void report(ReportType type, String error) {
		log(type, error, true);
	}

	public void log(ReportType type, String message) {
		log(type, message, false);
	}

	long lastTime = 0;

	/**
	 * Keeps the entry in the file log (the EtFileLog database) that uploadLogs sends.
	 */
	public void log(ReportType type, String message, boolean important) {
		FileLogEntity entity = new FileLogEntity();
		// The type is stored by ordinal, so reordering ReportType changes the meaning of rows
		// already saved.
		entity.setType(type.ordinal());
		entity.setLog(message);
		entity.setSaveTime(new Date());
		db.save(entity);
	}

	public interface UploadCallback {
	}

	Handler handler = new Handler(Looper.getMainLooper());

	public void upload(Context context, UploadCallback callback,
			boolean simplifyMsg) {
		// Passes 3 as days and false as wifiOnly.
		uploadLogs(context, callback, simplifyMsg, 3, false);
	}

	String uploadMessage = "upload log...";

	/**
	 * A single worker runs queued upload tasks one after another, off the caller's thread.
	 */
	ExecutorService executor = Executors.newSingleThreadExecutor();
	volatile Thread uploadThread = null;

	public void uploadLogs(final Context context, final UploadCallback callback,
			final boolean simplifyMsg, final int days,
			final boolean wifiOnly) {
		// One upload at a time: a request while one runs is dropped.
		if (uploadThread == null) {
			executor.execute(new LogUploadTask(this, context, simplifyMsg, days, wifiOnly));
		}
	}
}
