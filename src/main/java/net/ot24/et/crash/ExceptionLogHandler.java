/*
 * Appends a timestamped crash record to UncaughtException.log in a hidden external-storage folder
 * named after the package, holding a version line, the channel, the exception text and its stack
 * trace. Write failures are printed and ignored. The return value depends only on whether the
 * channel is "1000".
 */
package net.ot24.et.crash;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import net.ot24.et.AppConfig;
import net.ot24.et.core.CrashHandler;
import net.ot24.et.utils.D;
import net.ot24.et.utils.DateUtil;
import net.ot24.et.utils.FileUtil;
import net.ot24.et.utils.Runtimes;

/**
 * 全局异常处理,主要是完成日志记录 <br>
 */
public class ExceptionLogHandler extends CrashHandler {

	@Override
	protected boolean handleCrash(Context context, Throwable ex) {
		try {
			// This runs first inside the try, so if it throws, nothing is written.
			Runtimes.init(context);

			String processName = context.getPackageName();
			// Cuts at the last colon, if any: "a.b:remote" becomes "a.b", while a name without a
			// colon is kept whole.
			processName = processName.substring(0,
					processName.lastIndexOf(":") == -1 ? processName.length()
							: processName.lastIndexOf(":"));
			File file = new File(Environment.getExternalStorageDirectory(),
					"." + processName + "/" + "UncaughtException.log"); //$NON-NLS-1$
			java.util.Date now = new java.util.Date();
			FileUtil.writeTxtFile(file, true,
					DateUtil.DateToStr("yyyy-MM-dd HH:mm:ss", now)
							+ "\nVER:9.9.9\nCHANNEL:"
							+ AppConfig.channel //$NON-NLS-1$
							+ "\n" + ex.toString() + ":" + ex.getMessage() + "\n" //$NON-NLS-1$
							+ D.getStackTraceElements(ex
									.getStackTrace()) + "\n\n"); //$NON-NLS-1$
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is computed outside the try, so a failed write does not change the result; a null
		// channel also yields true.
		return !"1000".equals(AppConfig.channel);
	}
}
