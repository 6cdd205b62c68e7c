package net.ot24.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.cn.rennevel.AppRunner;
import com.cn.rennevel.view.CallingActivity;
import com.cn.rennevel.view.HomeTabActivity;
import com.cn.rennevel.view.Login;
import com.cn.rennevel.view.RegistedGguideActivity;
import com.cn.rennevel.view.RegisterManuActivity;
import com.cn.rennevel.view.RegisterSmsValidateActivity;

import net.ot24.et.AppComponents;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.request.state.WelcomeDownloadTask;
import net.ot24.et.sdk.Ot24;
import net.ot24.et.sdk.Ot24.Ot24CallTactics;
import net.ot24.et.ui.notification.Notifier;
import net.ot24.et.utils.Base64;
import net.ot24.voip.VoipService;

import stubserver.OperatorServer;
import stubserver.Softswitch;

/**
 * Push as a user meets it: a new user registers and logs in against the server stand-in with the
 * broker (stubs/mqtt) running; the push service the app then starts connects and subscribes to the
 * user's topic, and each message the server stand-in pushes there does what it is for.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/** The broker's log (see broker.sh), which names each client's subscriptions. */
	static final String BROKER_LOG = System.getenv("BROKER_LOG") != null ? System
			.getenv("BROKER_LOG") : "/tmp/ot24-mosquitto.log";

	OperatorServer server;
	Softswitch softswitch;
	Application app;
	String phone;
	ServiceController<PushService> service;
	ServiceController<VoipService> voip;
	ServiceController<CallBaseService> call;
	CallBaseService.MyBinder callBinder;
	ActivityController<CallingActivity> screen;
	int starts;

	static void broker(String command) throws Exception {
		assertEquals(0, new ProcessBuilder("sh", "stubs/mqtt/broker.sh", command).inheritIO()
				.start().waitFor());
	}

	@BeforeClass
	public static void startBroker() throws Exception {
		broker("start");
	}

	@AfterClass
	public static void stopBroker() throws Exception {
		broker("stop");
	}

	@Before
	public void logIn() throws Exception {
		server = OperatorServer.start(8765);
		softswitch = Softswitch.start(5060).serve(server);
		app = RuntimeEnvironment.getApplication();
		// Robolectric makes a new application for each test but keeps static fields: the Notifier
		// made for an earlier test's application would post there
		Field notifier = Notifier.class.getDeclaredField("instance");
		notifier.setAccessible(true);
		notifier.set(null, null);
		// Android hands a bound client the service's binder; Robolectric only when told which
		voip = Robolectric.buildService(VoipService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app,
				VoipService.class), voip.get().onBind(null));
		phone = "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
		AppRunner runner = new AppRunner(1000);
		runner.open(new Intent(app, RegisterManuActivity.class));
		runner.run("phoneView=" + phone + ";click:submitButton");
		assertTrue(waitFor(15000, new Check() {
			public boolean holds() {
				return server.account(phone) != null;
			}
		}));
		for (int i = 0; i < 20 && !(runner.top() instanceof RegisterSmsValidateActivity); i++) {
			runner.run("wait:100");
		}
		runner.run("smsCodeInput=" + server.account(phone).smsCode + ";click:chongzhiButton");
		for (int i = 0; i < 20 && !(runner.top() instanceof HomeTabActivity); i++) {
			runner.run(runner.top() instanceof RegistedGguideActivity ? "click:btn_starts" : "wait:500");
		}
		assertEquals(HomeTabActivity.class, runner.top().getClass());
		// Robolectric only records the services started; start the push service as Android would
		waitFor(10000, new Check() {
			public boolean holds() {
				system();
				return service != null;
			}
		});
		assertNotNull("the app never started its push service", service);
		assertTrue("the broker never saw the app subscribe to the user's topic", waitFor(20000,
				new Check() {
					public boolean holds() throws Exception {
						return subscribed();
					}
				}));
	}

	/**
	 * What Android does meanwhile: runs the push and call services the app starts (and ends the
	 * push service when stopped), hands the call service's binder over and opens the call screen.
	 */
	void system() {
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			String name = started.getComponent().getClassName();
			if (PushService.class.getName().equals(name)) {
				service = service != null ? service : Robolectric.buildService(PushService.class,
						started).create();
				service.withIntent(started).startCommand(0, ++starts);
			} else if (CallBaseService.class.getName().equals(name)) {
				if (call == null) {
					call = Robolectric.buildService(CallBaseService.class, started).create();
					callBinder = (CallBaseService.MyBinder) call.get().onBind(started);
					shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app,
							CallBaseService.class), new ComponentName(app, CallBaseService.class),
							callBinder);
				}
				call.withIntent(started).startCommand(0, ++starts);
			}
		}
		Intent stopped = shadowOf(app).getNextStoppedService();
		if (service != null && (stopped != null && PushService.class.getName().equals(stopped
				.getComponent().getClassName()) || shadowOf(service.get()).isStoppedBySelf())) {
			service.destroy();
			service = null;
		}
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
			if (screen == null && CallingActivity.class.getName().equals(started.getComponent().getClassName())) {
				screen = Robolectric.buildActivity(CallingActivity.class, started).setup();
			}
		}
	}

	/** Stops the service and waits for its machine to finish, while this test's app still runs. */
	@After
	public void stopService() throws Exception {
		for (ServiceController<?> started : new ServiceController<?>[] { call, voip, service }) {
			if (started != null) {
				started.destroy();
			}
		}
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if ("PushFsm".equals(thread.getName())) {
				thread.join(5000);
			}
		}
	}

	interface Check {
		boolean holds() throws Exception;
	}

	/** Runs the app's loopers until the condition holds, for at most ms milliseconds. */
	static boolean waitFor(long ms, Check check) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (check.holds()) {
				return true;
			}
			Thread.sleep(100);
		}
		return check.holds();
	}

	static String brokerLog() throws Exception {
		return new String(Files.readAllBytes(Paths.get(BROKER_LOG)), "UTF-8");
	}

	/** The broker names the client (its id is the push token) and the topic it subscribed to. */
	boolean subscribed() throws Exception {
		OperatorServer.Account account = server.account(phone);
		return brokerLog().contains(" " + account.pushToken + " 1 push/" + account.uid + "\n");
	}

	List<String> notificationTitles() {
		List<String> titles = new ArrayList<String>();
		NotificationManager nm = (NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		}
		return titles;
	}

	boolean notified(final String title) throws Exception {
		return waitFor(10000, new Check() {
			public boolean holds() {
				return notificationTitles().contains(title);
			}
		});
	}

	@Test
	public void notifyShowsNotification() throws Exception {
		server.push().notify(phone, "Top-up", "10 yuan arrived");
		assertTrue(notified("Top-up"));
		// a notice whose icon is empty is shown without one
		server.push().publish(phone, new JSONObject().put("t", "notify").put("stamp", "no-icon-" + phone)
				.put("title", "Bonus").put("body", "5 yuan arrived").put("icon", ""));
		assertTrue(notified("Bonus"));
	}

	@Test
	public void repeatedStampIsDropped() throws Exception {
		JSONObject notice = server.push().notify(phone, "Top-up", "10 yuan arrived");
		assertTrue(notified("Top-up"));
		server.push().publish(phone, notice);
		// one at a time: Robolectric fails two ordered broadcasts queued for one receiver at once
		waitFor(1500, new Check() {
			public boolean holds() {
				return false;
			}
		});
		server.push().notify(phone, "Later", "another notice");
		assertTrue(notified("Later"));
		assertEquals(1, Collections.frequency(notificationTitles(), "Top-up"));
	}

	@Test
	public void msgIsStored() throws Exception {
		server.push().msg(phone, "Hello", "Welcome aboard");
		assertTrue(waitFor(10000, new Check() {
			public boolean holds() {
				return Msg.getNewMsg() == 1;
			}
		}));
	}

	/** The upgrade's notice stays when a notice with an icon (Base64 over the server's alphabet) follows. */
	@Test
	public void upgradeOffersNewVersionBesideALaterIconNotice() throws Exception {
		server.push().upgrade(phone, "New version", "http://127.0.0.1:8765/rennevel-2.0.apk", "2.0");
		assertTrue(notified("New version"));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String icon = new String(Base64.encodeToByte(
				"56jKLMNOPDEFstABCu01789!.dVWXYZhivwefgQRSTUabcxyzGHIJklmnopqr234", png.toByteArray()), "US-ASCII");
		server.push().publish(phone, new JSONObject().put("t", "notify").put("stamp", "icon-" + phone)
				.put("title", "Top-up").put("body", "10 yuan arrived").put("icon", icon));
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(waitFor(10000, new Check() {
			public boolean holds() {
				return shadowOf(nm).size() == 2;
			}
		}));
		assertTrue(notificationTitles().contains("New version"));
		// Each has the small icon that Android asks of a notification.
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			assertTrue(n.icon != 0);
		}
	}

	@Test
	public void welcomeDownloadsWelcomeFile() throws Exception {
		server.push().welcome(phone);
		final File welcome = new File(WelcomeDownloadTask.getWelcomePath(app));
		assertTrue(waitFor(10000, new Check() {
			public boolean holds() {
				return welcome.length() > 0;
			}
		}));
		// a download that fails keeps the picture there is
		final long length = welcome.length();
		server.push().publish(phone, new JSONObject().put("t", "welcome").put("stamp", "gone-" + phone)
				.put("url", "http://127.0.0.1:1/img/welcome.png"));
		waitFor(3000, new Check() {
			public boolean holds() {
				return welcome.length() != length;
			}
		});
		assertEquals(length, welcome.length());
	}

	/** The softswitch joins the user's net call, the callee answers, and the server pushes answer. */
	@Test
	public void answerMarksCallAnswered() throws Exception {
		assertTrue(waitFor(15000, new Check() {
			public boolean holds() {
				return softswitch.isRegistered(server.account(phone).uid);
			}
		}));
		onWifi();
		Ot24.call("13800138000", Ot24CallTactics.wifi3gNetCall);
		assertTrue(waitFor(10000, new Check() {
			public boolean holds() {
				system();
				return callBinder != null
						&& callBinder.getStatus() == CallBaseService.EtCallStatus.sipAB_B_Answered;
			}
		}));
		assertTrue(server.log().toString().contains("push push/" + server.account(phone).uid
				+ ": {\"t\":\"answer\""));
	}

	/** Logging out stops push for good: the client leaves, and the alarm's next ping stays idle. */
	@Test
	public void logoutStopsPush() throws Exception {
		AppRunner runner = new AppRunner(500);
		runner.open(new Intent(app, Login.class));
		runner.run("click:btn_user_logout");
		final String token = server.account(phone).pushToken;
		assertTrue(waitFor(10000, new Check() {
			public boolean holds() throws Exception {
				system();
				return service == null && brokerLog().contains("Client " + token + " disconnected");
			}
		}));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		assertTrue("the alarm starts the push service", waitFor(10000, new Check() {
			public boolean holds() {
				system();
				return service != null;
			}
		}));
		waitFor(2000, new Check() {
			public boolean holds() {
				return false;
			}
		});
		assertEquals("connections", 1, brokerLog().split(" as " + token + " ", -1).length - 1);
	}

	void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** On Wi-Fi the call is taken over the net (the default call tactics, auto). */
	@Test
	public void callStartsCallServiceAsCallee() throws Exception {
		onWifi();
		server.push().call(phone);
		final Class<?> callService = AppComponents.appCallbacks.getCallServiceClass();
		final List<Intent> started = new ArrayList<Intent>();
		assertTrue(waitFor(10000, new Check() {
			public boolean holds() {
				for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
					if (callService.getName().equals(i.getComponent().getClassName())) {
						started.add(i);
					}
				}
				return !started.isEmpty();
			}
		}));
		assertEquals("becall", started.get(0).getStringExtra("from"));
		assertFalse(started.get(0).getBooleanExtra("isCaller", true));
	}

	@Test
	public void reconnectsAfterBrokerRestart() throws Exception {
		broker("stop");
		broker("start");
		assertTrue(waitFor(20000, new Check() {
			public boolean holds() throws Exception {
				return subscribed();
			}
		}));
		server.push().notify(phone, "Back", "push works again");
		assertTrue(notified("Back"));
	}
}
