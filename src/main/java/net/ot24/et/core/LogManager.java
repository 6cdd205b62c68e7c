/*
 * Base logger whose constructor installs a crash handler. It routes every log and report call to
 * the abstract three-argument log with a delay of 0. Static tables map each LogType to a LogGroup
 * and each LogGroup to a LogDelay. They also precompute a bitmask per group with one bit for each
 * of its types. LogType.err and LogType.http, and LogGroup.err, have no entries.
 */
package net.ot24.et.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.ot24.et.crash.ErrorReportHandler;
import net.ot24.et.utils.D;

public abstract class LogManager {

	public Context context;

	Map extras = new HashMap();

	public LogManager(Context context) {
		this(context, null);
	}

	/**
	 * 定义CrashHandler, 1-installCrashHandler(context), 2-如果传递了CrashHandler参数,则使用自己的handler
	 */
	public LogManager(Context context, CrashHandler crashHandler) {
		this.context = context;
		// Without a supplied handler, ErrorReportHandler is installed, so constructing a
		// LogManager always replaces the default uncaught exception handler.
		if (crashHandler == null) {
			crashHandler = new ErrorReportHandler();
		}
		crashHandler.install(context);
	}

	/*****************************************************************************/
	/**	
	 * 设置log的严重级
	 * @param level 日志等级
	 */
	public void setLogLevel(int level) {
		//do nothing;
	};

	public void onLifecycle(Context context, LifecycleEvent lifecycleEvent,
			String... event) {
		//do nothing
	}

	/**
	 * 立即打印log
	 */
	public void log(LogType logType, String logCnt) {
		// Delay 0 means the entry is logged immediately.
		log(logType, logCnt, 0);
	}

	public abstract void log(LogType logType, String logCnt,
			long delayed);

	public void report(LogType logType, Throwable tr) {
		// The text is toString, a colon, the message, a newline, then the stack trace string.
		String stackTrace = D.getStackTraceElements(tr.getStackTrace());
		String text = tr.toString() + ":" + tr.getMessage() + "\n" + stackTrace;
		log(logType, text, 0);
	}

	/************************************************************************/

	public static Map groupDelays = new HashMap();
	static {
		// LogGroup.err gets no delay, so a lookup for it returns null.
		groupDelays.put(LogGroup.jumpGroup, LogDelay.firstExit_AfterExit10sec);
		groupDelays.put(LogGroup.developGroup, LogDelay.delayed5sec);
		groupDelays.put(LogGroup.exceptionGroup, LogDelay.now);
		groupDelays.put(LogGroup.eventGroup, LogDelay.now);
	}

	public static Map typeGroups = new HashMap();
	static int[] groupMasks;
	static {

		typeGroups.put(LogType.open, LogGroup.jumpGroup);
		typeGroups.put(LogType.mainOnDestroy, LogGroup.jumpGroup);
		typeGroups.put(LogType.onResume, LogGroup.jumpGroup);
		typeGroups.put(LogType.onStop, LogGroup.jumpGroup);
		typeGroups.put(LogType.dialog, LogGroup.jumpGroup);
		typeGroups.put(LogType.dialogClick, LogGroup.jumpGroup);
		typeGroups.put(LogType.info, LogGroup.jumpGroup);
		typeGroups.put(LogType.sipLog, LogGroup.developGroup);
		typeGroups.put(LogType.httpLog, LogGroup.developGroup);
		typeGroups.put(LogType.debugLog, LogGroup.developGroup);
		typeGroups.put(LogType.pushLog, LogGroup.developGroup);
		typeGroups.put(LogType.sipException, LogGroup.exceptionGroup);
		typeGroups.put(LogType.systemOverException, LogGroup.exceptionGroup);
		typeGroups.put(LogType.httpException, LogGroup.exceptionGroup);
		typeGroups.put(LogType.pushException, LogGroup.exceptionGroup);
		typeGroups.put(LogType.otherException, LogGroup.exceptionGroup);

		typeGroups.put(LogType.event, LogGroup.eventGroup);
		typeGroups.put(LogType.callInfo, LogGroup.eventGroup);
		typeGroups.put(LogType.callHistory, LogGroup.eventGroup);

		// 每组的位掩码: 组内每个LogType占一位
		groupMasks = new int[LogGroup.values().length];

		// Each type sets bit (ordinal - 1) in its group's mask, indexed by group ordinal. For
		// example, onResume (ordinal 1) gives 1 and mainOnDestroy gives 2, so jumpGroup sums to
		// 223 and eventGroup to 917504. The compound += narrows Math.pow's double back to int;
		// err's mask stays 0.
		Set<Map.Entry<LogType, LogGroup>> entrySet = typeGroups.entrySet();
		for (Map.Entry<LogType, LogGroup> entry : entrySet) {
			groupMasks[entry.getValue().ordinal()] += Math.pow(2,
					entry.getKey().ordinal() - 1);
		}
	}

}
