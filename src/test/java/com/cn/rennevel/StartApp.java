package com.cn.rennevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ot24.et.AppConfig;
import net.ot24.et.log.LogWriter;
import net.ot24.et.sdk.Ot24;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.OperatorServer;
import stubserver.Softswitch;

/**
 * The start command (see README): starts the stand-ins the app talks to (stubs/: the operator
 * server and its softswitch, the push broker), then the app under Robolectric, whose services it
 * runs as Android would; opens the launcher activity, or the one named by -Dactivity=, follows the
 * screens it opens, runs the user's -Dsteps= on them, and prints each screen's texts (and those of
 * a dialog or toast shown) and saves a PNG of it under target/screens/. In a step, $sms stands for
 * the last SMS code, password or captcha that the servers' log shows; "push:TYPE,TEXT..." has the
 * server push a message of that type to the user logged in, and "broker:stop", "broker:start" stop
 * and start the push broker. The phone's contacts are those of -Dcontacts=NAME:NUMBER,...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartApp.Phone.class)
public class StartApp {

	/** The app on a phone whose contacts and call log are there before the app starts. */
	public static class Phone extends MyApplication {
		@Override
		public void onCreate() {
			HostProvider.install();
			String contacts = System.getProperty("contacts", "");
			long id = 0;
			for (String contact : contacts.isEmpty() ? new String[0] : contacts.split(",")) {
				HostProvider.contact(this, ++id, contact.split(":")[0], contact.split(":")[1]);
			}
			super.onCreate();
		}
	}

	@Test
	public void start() throws Exception {
		OperatorServer server = OperatorServer.start(8765);
		Softswitch.start(5060).serve(server);
		broker("start");
		// More > Exit ends the process: the broker goes with it
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				try {
					broker("stop");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// the machine is on Wi-Fi (Robolectric's default network is a mobile one)
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
		String name = System.getProperty("activity", "");
		Intent intent;
		if (name.isEmpty()) {
			intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		} else {
			intent = new Intent(RuntimeEnvironment.getApplication(), AppRunner.activity(name));
		}
		if (System.getProperty("channel") != null) {
			// the app as built for that channel: "1000" is the debug channel, whose logs the debug screen lists
			AppConfig.channel = System.getProperty("channel");
			Field debugEnabled = LogWriter.class.getDeclaredField("debugEnabled");
			debugEnabled.setAccessible(true);
			debugEnabled.set(null, null);
		}
		AppRunner runner = new AppRunner(Long.getLong("wait", 2000)).host();
		runner.open(intent);
		print(runner, runner.shown);
		String steps = System.getProperty("steps", "");
		for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
			int before = runner.shown.size();
			int intents = runner.intents.size();
			int stopped = runner.stopped.size();
			System.out.println("-- " + step);
			if (step.startsWith("push:")) {
				push(server, step.substring(5).split(","));
				step = "wait:0";
			} else if (step.startsWith("broker:")) {
				broker(step.substring(7));
				step = "wait:0";
			}
			runner.run(step.replace("$sms", lastSms(server)));
			List<Activity> screens = new ArrayList<Activity>(runner.shown.subList(before, runner.shown.size()));
			if (!screens.contains(runner.top())) {
				screens.add(0, runner.top());
			}
			print(runner, screens);
			for (Intent other : runner.intents.subList(intents, runner.intents.size())) {
				System.out.println("== intent: " + other.getAction() + " " + other.getDataString());
			}
			for (String service : runner.stopped.subList(stopped, runner.stopped.size())) {
				System.out.println("== service stopped: " + service);
			}
			String call = AppRunner.PhoneCall.call();
			if (call != null || step.equals("endcall")) {
				System.out.println("== phone: " + (call == null ? "idle" : call));
			}
		}
		broker("stop");
	}

	private static void broker(String command) throws Exception {
		new ProcessBuilder("sh", "stubs/mqtt/broker.sh", command).inheritIO().start().waitFor();
	}

	/** What the operator's server pushes to the user logged in: TYPE then its texts (see Push). */
	private static void push(OperatorServer server, String[] args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		Object[] values = new Object[args.length];
		Arrays.fill(types, String.class);
		System.arraycopy(args, 1, values, 1, args.length - 1);
		values[0] = Ot24.getUser().getPhone();
		System.out.println("   pushed " + server.push().getClass().getMethod(args[0], types).invoke(server.push(), values));
	}

	/** What a user reads in the servers' log: the last SMS code or password sent, or captcha shown. */
	private static String lastSms(OperatorServer server) {
		String sms = "";
		for (String line : server.log()) {
			if (line.startsWith("SMS to ") || line.startsWith("captcha ")) {
				sms = line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		return sms;
	}

	private static void print(AppRunner runner, List<Activity> screens) throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		for (Activity activity : screens) {
			if (activity.isFinishing()) {
				System.out.println("== " + activity.getClass().getName() + " closed");
				continue;
			}
			File png = new File(dir, activity.getClass().getSimpleName() + ".png");
			AppRunner.savePng(activity, png);
			System.out.println("== " + activity.getClass().getName() + " (" + png + ")");
			for (String text : AppRunner.texts(activity.getWindow().getDecorView())) {
				System.out.println("   " + text);
			}
		}
		List<View> windows = runner.windows();
		for (View window : windows.subList(0, windows.size() - 1)) {
			int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
			System.out.println("== " + (type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
					&& type <= WindowManager.LayoutParams.LAST_SUB_WINDOW ? "popup: " : "dialog: ")
					+ AppRunner.texts(window));
		}
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			System.out.println("== notification: " + n.extras.get(Notification.EXTRA_TITLE) + " / "
					+ n.extras.get(Notification.EXTRA_TEXT));
		}
		if (AppRunner.lastToast() != null) {
			System.out.println("== last toast: " + AppRunner.lastToast());
		}
	}
}
