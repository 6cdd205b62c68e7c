package net.ot24.et;

import android.content.Context;

import net.ot24.et.contacts.ContactCache;
import net.ot24.et.core.AppCallbacks;
import net.ot24.et.core.DbOperations;
import net.ot24.et.core.DialogManager;
import net.ot24.et.core.LogManager;
import net.ot24.et.core.NetworkDispatcher;
import net.ot24.et.db.DB;
import net.ot24.et.db.MDB;
import net.ot24.et.log.SpendTimeLogger;
import net.ot24.et.logic.call.service.CallDialer;
import net.ot24.et.ui.base.ActivityRegistry;
import net.ot24.et.ui.dialog.EtDialogManager;
import net.ot24.et.utils.Runtimes;

/**
 * The SDK's shared parts, set up once by Ot24.init.
 */
public class AppComponents {

	/**
	 * The channel on which debug output (LogWriter's log files, D.td toasts) is on, and on which
	 * ExceptionLogHandler leaves crashes to the system.
	 */
	private static final String DEBUG_CHANNEL = "1000";

	/** The host app's hooks. */
	public static AppCallbacks appCallbacks;

	public static ActivityRegistry activityRegistry;

	/** Entity storage. */
	public static DbOperations entityStore;

	/** In-memory values of the registration steps. */
	public static MDB db;

	public static DialogManager dialogManager;

	public static LogManager logManager;

	public static net.ot24.et.log.LogManager fileLogManager;

	public static NetworkDispatcher dialer;

	/** Contacts, friends and call logs. */
	public static ContactCache contactCache;

	public static void init(Context context) {
		Runtimes.init(context);
		db = MDB.getInstance();
		logManager = SpendTimeLogger.getInstance(context);
		fileLogManager = net.ot24.et.log.LogManager.getInstance();
		dialogManager = new EtDialogManager();
		dialer = new CallDialer(context);
		contactCache = ContactCache.getInstance();
	}

	public static void setAppCallbacks(AppCallbacks callbacks) {
		appCallbacks = callbacks;
	}

	/**
	 * Also starts loading the contacts, whose friend marks come from this storage.
	 */
	public static void setDb(DB db) {
		entityStore = db;
		contactCache.load(Runtimes.getContext(), 0);
	}

	public static void setActivityRegistry(ActivityRegistry registry) {
		activityRegistry = registry;
	}

	public static String getDebugChannel() {
		return DEBUG_CHANNEL;
	}

	private AppComponents() {
	}
}
