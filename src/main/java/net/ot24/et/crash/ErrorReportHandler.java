/*
 * On a crash, appends a timestamped text block to a hidden per-package log file on external
 * storage. The block holds a version line, the channel, the base URL, the exception text and its
 * stack trace. The exception is then sent to the file log manager as an error entry and to the log
 * manager as a system exception. The method returns false in every case.
 */
package net.ot24.et.crash;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import net.ot24.et.AppComponents;
import net.ot24.et.AppConfig;
import net.ot24.et.core.CrashHandler;
import net.ot24.et.core.LogType;
import net.ot24.et.log.LogManager.ReportType;
import net.ot24.et.utils.D;
import net.ot24.et.utils.DateUtil;
import net.ot24.et.utils.FileUtil;

/**
 * Writes the crash to the log file, then forwards it to the file log and the log manager.
 */
public class ErrorReportHandler extends CrashHandler {

	@Override
	protected boolean handleCrash(Context context, Throwable ex) {
		try {
			// The path is "." plus the package name plus "/UncaughtException.log" under the
			// external storage root, so package a.b writes to .a.b/UncaughtException.log; the true
			// flag below appends instead of overwriting.
			File file = new File(Environment.getExternalStorageDirectory(),
					"." + context.getPackageName() + "/UncaughtException.log"); //$NON-NLS-1$
			java.util.Date now = new java.util.Date();
			FileUtil
					.writeTxtFile(
							file,
							true,
							DateUtil.DateToStr("yyyy-MM-dd HH:mm:ss", now) + "\nVER:9.9.9\nCHANNEL:" + AppConfig.channel + "\nBaseUrl:" + AppComponents.appCallbacks.getBaseUrl() + "\n" //$NON-NLS-1$ //$NON-NLS-2$
									+ ex.toString() + ":" + ex.getMessage() + "\n"//$NON-NLS-1$ 
									+ D.getStackTraceElements(ex.getStackTrace()) + "\n\n"); //$NON-NLS-1$

			// The stack trace is formatted a second time for the report, which leaves out the
			// header lines written to the file.
			String stackTrace = D.getStackTraceElements(ex.getStackTrace());
			String report = ex.toString() + ":" + ex.getMessage() + "\n" + stackTrace;
			AppComponents.fileLogManager.log(ReportType.Err, report, false);
			AppComponents.logManager.report(LogType.systemOverException, ex);

		} catch (Exception e) {
			// All three steps share this try, so a failed file write also skips both manager
			// calls.
			e.printStackTrace();
		}

		return false;
	}

}
