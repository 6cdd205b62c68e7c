/*
 * Installs itself as the process-wide uncaught exception handler and remembers the previous one.
 * Each crash goes first to the subclass's handleCrash, which decides whether the previous handler
 * still runs.
 */
package net.ot24.et.core;

import android.content.Context;

/**
 * 异常处理
 * 
 */
public abstract class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public void install(Context context) {

		this.context = context;

		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 处理异常
	 * @param context
	 * @param e
	 * @return 已处理时返回 true,随后结束进程
	 */
	protected abstract boolean handleCrash(Context context, Throwable e);
	

	@Override
	public void uncaughtException(Thread thread, Throwable e) {

		// When handleCrash returns true, or when no previous handler exists, the process is killed
		// and exits with status 1. Otherwise the crash is passed on.
		if (!handleCrash(context, e) && defaultHandler != null) {
			// not handled
			defaultHandler.uncaughtException(thread, e);
		} else{
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}


}
