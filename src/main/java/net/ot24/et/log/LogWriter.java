/*
 * Static log sink that every caller shares. Each log call first forwards the message to the
 * file-log database through AppComponents.fileLogManager. Then, only when the app's channel equals
 * the debug channel, it timestamps the entry and keeps it in bounded in-memory lists, one for all
 * types and one per type. It also appends the entry to a per-type file on external storage, or in
 * internal storage when none is mounted, and passes it to the listener and the debug overlay.
 * getLogs and clearLogs read and reset the in-memory lists, and logTraffic records the app's byte
 * counters under Flow.
 */
package net.ot24.et.log;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ot24.et.AppComponents;
import net.ot24.et.AppConfig;
import net.ot24.et.EtApplication;
import net.ot24.et.ui.debug.DebugLogOverlay;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.FileUtil;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Runtimes.Sdk;

@SuppressWarnings("unchecked")
public class LogWriter {
	/**
	 * Boxed so that null means not yet decided; the first log call sets it and later calls reuse
	 * it.
	 */
	static Boolean debugEnabled;

	/**
	 * Timestamped entries of every type, oldest first, kept to at most 1000.
	 */
	static List allLogs = new ArrayList();

	/**
	 * One list per LogType, indexed by ordinal, each kept to at most 500 entries.
	 */
	static List[] logsByType = new ArrayList[LogType.values().length];

	static {
		for (int i = 0; i < LogType.values().length; i++) {
			logsByType[i] = new ArrayList();
		}
	}

	static LogListener listener = null;

	public static void setListener(LogListener listener) {
		LogWriter.listener = listener;
	}

	public static void log(LogType type, String message) {
		// Maps by ordinal: LogType's six constants match the first six ReportType constants, Http
		// through Call, so both enums must keep the same order.
		AppComponents.fileLogManager.log(
				LogManager.ReportType.values()[type.ordinal()], message);
		if (debugEnabled == null) {
			debugEnabled = AppComponents.getDebugChannel().equals(
					AppConfig.channel);
		}
		if (debugEnabled) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// The entry is the formatted time, a newline, then the message; files get two more
			// newlines so entries are separated by a blank line.
			String log = dateFormat.format(new Date()) + "\n" + message;
			logsByType[type.ordinal()].add(log);
			// The file is named after the type, for example "Sip".
			if (isSdCardMounted()) {
				writeSdcardLog(type.name(), log + "\n\n");
			} else {
				writeInternalLog(type.name(), log + "\n\n");
			}
			allLogs.add(log);
			// 限制每类日志和全部日志的条数
			for (List list : logsByType) {
				trimList(list, 500);
			}
			trimList(allLogs, 1000);
			// The listener runs on whatever thread called log.
			if (listener != null) {
				listener.onLog(type, log);
			}
			DebugLogOverlay.getInstance().appendLog(type.name() + " " + message);
		}
	}

	// 判断sd卡是否挂载
	public static boolean isSdCardMounted() {
		// Only MEDIA_MOUNTED counts, so a read-only card sends entries to internal storage.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	private static void writeInternalLog(String pathname, String info) {
		OutputStream fos = null;

		try {
			// MODE_APPEND opens the app-private file for appending and creates it when it is
			// missing.
			fos = Runtimes.getContext().openFileOutput(pathname,
					Context.MODE_APPEND);
			fos.write(info.getBytes(Charset.defaultCharset()));
			fos.flush();
			// The finally block still closes the stream after this return.
			return;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return;
	}

	private static void writeSdcardLog(String pathname, String info) {
		File sdCardDir = Environment.getExternalStorageDirectory();
		Context context = EtApplication.getAppContext();
		// Uses EtApplication's context, falling back to Runtimes' context, to build a directory
		// name of a dot followed by the package name.
		String path = "."
				+ (context == null ? Runtimes.getContext() : context)
						.getPackageName();
		File file = new File(sdCardDir.getAbsoluteFile() + File.separator
				+ path + File.separator + pathname);
		try {
			FileUtil.writeTxtFile(file, true, info);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static int getUid(Context context) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai = null;
		try {
			ai = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns 0 when the package lookup fails.
		return (ai != null) ? ai.uid : 0;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public static void logTraffic(Context context) {
		if (debugEnabled) {
			int uid = LogWriter.getUid(context);
			// Per-uid TrafficStats counters need API level 8 (FROYO); on older systems both counts
			// are reported as 0.
			long rxBytes = (Sdk.getVersionCode() >= Build.VERSION_CODES.FROYO) ? TrafficStats
					.getUidRxBytes(uid) : 0;
			long txBytes = (Sdk.getVersionCode() >= Build.VERSION_CODES.FROYO) ? TrafficStats
					.getUidTxBytes(uid) : 0;
			String text = "Uid : "
					+ uid
					+ "\n"
					+ Runtimes.getContext().getString(
							EtR.getStringId("logdebug_yes")) + rxBytes + ""
					+ (rxBytes / 1024) + ""
					+ Runtimes.getContext().getString(EtR.getStringId("logdebug_send"))
					+ txBytes + "" + (txBytes / 1024) + "";
			log(LogType.Flow, text);
		}
	}

	public interface LogListener {
		public void onLog(LogType type, String message);
	}

	/**
	 * Removes only the head, which is the oldest entry.
	 */
	private static void trimList(List list, int length) {
		if (list.size() > length) {
			list.remove(0);
		}
	}

	public enum LogType {
		Http, Push, Sip, Flow, BSK, Call
	}

	/**
	 * null clears every list, while a given type clears only its own list and leaves those entries
	 * in allLogs.
	 */
	public static void clearLogs(LogType type) {
		if (type == null) {
			allLogs.clear();
			for (List list : logsByType) {
				list.clear();
			}
		} else {
			logsByType[type.ordinal()].clear();
		}
	}

	public static String getLogs(LogType logType) {
		StringBuffer result = new StringBuffer();
		List logList = logType == null ? allLogs : logsByType[logType
				.ordinal()];
		// Entries are joined with a blank line after each, including after the last one.
		for (String log : (List<String>) logList) {
			result.append(log);
			result.append("\n\n");
		}
		return result.toString();
	}
}
