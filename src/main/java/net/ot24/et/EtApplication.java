package net.ot24.et;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import net.ot24.et.crash.ExceptionLogHandler;
import net.ot24.et.log.LogManager;
import net.ot24.et.utils.Runtimes;

/**
 * The SDK's application: holds the application context for code that has none at hand, and sets
 * up what every process of the app needs (the push service runs in a process of its own, where
 * Ot24.init does not run): Runtimes, the channel, the crash log and the log manager LogWriter
 * reports to.
 */
public class EtApplication extends Application {

	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		Runtimes.init(this);
		new ExceptionLogHandler().install(this);
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				AppConfig.channel = String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		AppComponents.fileLogManager = LogManager.getInstance();
	}
}
