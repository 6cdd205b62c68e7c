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
	public static AppCallbacks versionListener;

	public static ActivityRegistry baseUi;

	/** Entity storage. */
	public static DbOperations statsStore;

	/** In-memory values of the registration steps. */
	public static MDB db;

	public static DialogManager dialogManager;

	public static LogManager callService;

	public static net.ot24.et.log.LogManager navigator;

	public static NetworkDispatcher dialer;

	/** Contacts, friends and call logs. */
	public static ContactCache debugSink;

	public static void init(Context context) {
		Runtimes.init(context);
		db = MDB.getInstance();
		callService = SpendTimeLogger.getInstance(context);
		navigator = net.ot24.et.log.LogManager.getInstance();
		dialogManager = new EtDialogManager();
		dialer = new CallDialer(context);
		debugSink = ContactCache.getInstance();
	}

	public static void setVersionListener(AppCallbacks listener) {
		versionListener = listener;
	}

	/**
	 * Also starts loading the contacts, whose friend marks come from this storage.
	 */
	public static void setDb(DB db) {
		statsStore = db;
		debugSink.load(Runtimes.getContext(), 0);
	}

	public static void setBaseUi(ActivityRegistry registry) {
		baseUi = registry;
	}

	public static String getDebugChannel() {
		return DEBUG_CHANNEL;
	}

	private AppComponents() {
	}
}
