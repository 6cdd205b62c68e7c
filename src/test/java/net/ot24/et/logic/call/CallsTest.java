package net.ot24.et.logic.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.cn.rennevel.AppRunner;
import com.cn.rennevel.HostProvider;
import com.cn.rennevel.R;
import com.cn.rennevel.Users;
import com.cn.rennevel.view.CallingActivity;
import com.cn.rennevel.view.HomeTabActivity;
import com.cn.rennevel.view.WelcomeActivity;

import net.ot24.et.logic.call.entity.CallingPeople;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.call.voip.EtVoip;
import net.ot24.et.sdk.Ot24;
import net.ot24.et.sdk.Ot24.Ot24CallTactics;
import net.ot24.voip.VoipService;
import stubserver.OperatorServer;
import stubserver.Softswitch;

/**
 * Calls as a user makes and takes them, logged in and on the home screen: the SDK's call goes
 * through the call service to the operator server and its softswitch (stubs/server), the call
 * screen shows it and ends it, and ended calls are in the phone's call log. The test plays the
 * system's part with the services: it runs the ones the app starts and hands their binders over.
 * Screens are drawn as the start command draws them (NATIVE), for all tests alike: the SIP library
 * loads into one sandbox only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallsTest {

	OperatorServer server;
	Softswitch softswitch;
	Application app;
	ShadowApplication shadowApp;
	ServiceController<VoipService> voip;
	ServiceController<CallBaseService> call;
	ActivityController<CallingActivity> screen;
	String phone, uid;
	int starts;

	@Before
	public void logIn() throws Exception {
		server = OperatorServer.start(8765);
		softswitch = Softswitch.start(5060).serve(server);
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(app);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
		voip = Robolectric.buildService(VoipService.class).create();
		shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, VoipService.class),
				new ComponentName(app, VoipService.class), voip.get().onBind(null));
		HostProvider.install();
		phone = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
		Users.login(server, phone);
		uid = server.account(phone).uid;
		new AppRunner(300).open(new Intent(app, HomeTabActivity.class));
		assertTrue("registered with the softswitch " + softswitch.events(), waitFor(15000, new Check() {
			public boolean holds() {
				return softswitch.isRegistered(uid);
			}
		}));
	}

	@After
	public void end() {
		if (call != null) {
			call.destroy();
		}
		if (voip != null) {
			voip.destroy();
		}
	}

	/**
	 * A net call: calling, the caller's leg taken, connected and timed, its screen readable; DTMF,
	 * speaker, hang up; its audio paced.
	 */
	@Test
	public void netCall() throws Exception {
		long start = System.currentTimeMillis();
		int packets = softswitch.mediaPackets.get();
		Ot24.call("13800138000", Ot24CallTactics.wifi3gNetCall);
		assertTrue(softswitch.events().toString(), waitFor(15000, event("RING " + uid)));
		assertTrue(waitFor(10000, event("ANSWERED " + uid)));
		assertTrue(waitFor(10000, new Check() {
			public boolean holds() {
				return screen != null && text(R.id.callWaitingStepTop).equals("呼叫成功，等待对方接听");
			}
		}));
		assertEquals("13800138000", text(R.id.callWaitingName));
		OperatorServer.Call placed = server.calls().get(server.calls().size() - 1);
		assertEquals("call.sip 13800138000", placed.method + " " + placed.number);
		assertTrue(text(R.id.bottomHintContent), text(R.id.bottomHintContent).endsWith(rate(placed, 1)));
		String before = text(R.id.callWaitingFees);
		waitFor(1500, null);
		assertFalse("the timer runs", before.equals(text(R.id.callWaitingFees)));
		// the avatar's ripple has grown meanwhile; what the screen tells keeps its width, on the screen
		View root = screen.get().getWindow().getDecorView();
		for (int id : new int[] { R.id.callWaitingName, R.id.callWaitingStepTop, R.id.callWaitingFees,
				R.id.bottomHintText, R.id.bottomHintContent, R.id.callWaitingImage, R.id.content_layout }) {
			Rect r = new Rect();
			assertTrue(screen.get().getResources().getResourceEntryName(id),
					root.findViewById(id).getGlobalVisibleRect(r) && r.bottom <= root.getHeight() && r.width() > 200);
		}

		screen.get().etDTMF('5');
		assertTrue(waitFor(10000, event("DTMF " + uid + " 5")));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		assertTrue(screen.get().etOutSpeaker(true));
		assertTrue(audio.isSpeakerphoneOn());

		screen.get().findViewById(R.id.content_layout).performClick();
		assertTrue(waitFor(10000, event("BYE " + uid)));
		assertTrue("the call screen closes", waitFor(10000, new Check() {
			public boolean holds() {
				return screen == null && call == null;
			}
		}));
		assertTrue("its sensors are let go", shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.getListeners().isEmpty());
		assertEquals(Calls.OUTGOING_TYPE, lastLog("13800138000"));
		assertTrue("one audio packet per 20 ms",
				softswitch.mediaPackets.get() - packets <= (System.currentTimeMillis() - start) / 20);
	}

	/** A callback call: asked of the operator server, whose answer the screen shows. */
	@Test
	public void callbackCall() throws Exception {
		Ot24.call("13800138001", Ot24CallTactics.onlyBackCall);
		assertTrue(waitFor(10000, new Check() {
			public boolean holds() {
				return screen != null && text(R.id.callWaitingStepTop).equals("呼叫成功，请等待系统回拨……");
			}
		}));
		OperatorServer.Call placed = server.calls().get(server.calls().size() - 1);
		assertEquals("call.pstn 13800138001 256", placed.method + " " + placed.number + " " + placed.state);
		assertTrue(text(R.id.bottomHintContent), text(R.id.bottomHintContent).endsWith(rate(placed, 2)));
		assertFalse(softswitch.events().contains("RING " + uid));
	}

	/** A call from another number rings, is answered on the call screen and ended by the caller. */
	@Test
	public void incomingCall() throws Exception {
		softswitch.ring(uid, "13912345678");
		assertTrue(waitFor(10000, new Check() {
			public boolean holds() {
				return screen != null && EtVoip.getCallService().isBeCallAndRinging();
			}
		}));
		assertEquals("13912345678", text(R.id.callWaitingName));
		screen.get().etAnswer();
		assertTrue(waitFor(10000, event("ANSWERED " + uid)));
		assertFalse(EtVoip.getCallService().isBeCallAndRinging());
		waitFor(1200, null);
		softswitch.hangup(uid);
		assertTrue(waitFor(10000, new Check() {
			public boolean holds() {
				return call == null;
			}
		}));
		assertEquals(Calls.INCOMING_TYPE, lastLog("13912345678"));
	}

	/** A call not answered: missed in the log, and its notification opens the app. */
	@Test
	public void missedCall() throws Exception {
		softswitch.ring(uid, "13912345679");
		assertTrue(waitFor(10000, new Check() {
			public boolean holds() {
				return screen != null;
			}
		}));
		softswitch.hangup(uid);
		assertTrue(waitFor(10000, new Check() {
			public boolean holds() {
				return call == null;
			}
		}));
		assertEquals(Calls.MISSED_TYPE, lastLog("13912345679"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification missed = null;
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("13912345679")) {
				missed = n;
			}
		}
		assertNotNull("missed-call notification", missed);
		missed.contentIntent.send();
		Intent opened = shadowApp.getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), opened.getComponent().getClassName());
	}

	/** A number the operator cannot call back: its error is the callee's state. */
	@Test
	public void malformedNumber() throws Exception {
		Ot24.call("12ab", Ot24CallTactics.onlyBackCall);
		assertTrue(waitFor(15000, new Check() {
			public boolean holds() {
				return server.calls().size() > 0 && screen != null
						&& ((CallingPeople) EtVoip.getCallService().callingPhones.get("12ab")).getPhoneStateInfo() != null;
			}
		}));
		assertEquals(511, server.calls().get(server.calls().size() - 1).state);
		CallingPeople people = (CallingPeople) EtVoip.getCallService().callingPhones.get("12ab");
		assertEquals(app.getString(R.string.call_number_error), people.getPhoneStateInfo());
	}

	/** The same number called over the net. */
	@Test
	public void malformedNumberNetCall() throws Exception {
		Ot24.call("12ab", Ot24CallTactics.wifi3gNetCall);
		assertTrue(waitFor(15000, new Check() {
			public boolean holds() {
				return server.calls().size() > 0 && screen != null
						&& ((CallingPeople) EtVoip.getCallService().callingPhones.get("12ab")).getPhoneStateInfo() != null;
			}
		}));
		assertEquals("call.sip", server.calls().get(server.calls().size() - 1).method);
		CallingPeople people = (CallingPeople) EtVoip.getCallService().callingPhones.get("12ab");
		assertEquals(app.getString(R.string.call_number_error), people.getPhoneStateInfo());
	}

	/** The softswitch has told of something starting so. */
	Check event(final String prefix) {
		return new Check() {
			public boolean holds() {
				for (String e : softswitch.events()) {
					if (e.startsWith(prefix)) {
						return true;
					}
				}
				return false;
			}
		};
	}

	/** The per-minute rate shown for a call of legs legs paid at the rate of its package. */
	String rate(OperatorServer.Call placed, int legs) {
		for (OperatorServer.CallPackage p : server.account(phone).packages) {
			if (p.pid.equals(placed.packageId)) {
				return new DecimalFormat("###0.######").format(legs * p.rate) + "元/分钟";
			}
		}
		throw new AssertionError("no package " + placed.packageId);
	}

	String text(int id) {
		return ((TextView) screen.get().findViewById(id)).getText().toString();
	}

	/** The type of the newest entry for number in the phone's call log (where the home page reads). */
	int lastLog(String number) {
		Cursor c = app.getContentResolver().query(Calls.CONTENT_URI, new String[] { Calls.NUMBER, Calls.TYPE, Calls.DATE },
				null, null, Calls.DATE + " DESC");
		try {
			while (c.moveToNext()) {
				if (number.equals(c.getString(0))) {
					return c.getInt(1);
				}
			}
			return -1;
		} finally {
			c.close();
		}
	}

	/**
	 * What Android does meanwhile: runs the call service the app starts and hands its binder to
	 * the call screen it opens; a finished screen is destroyed and unbinds; a service stopped by
	 * itself is destroyed.
	 */
	void system() {
		for (Intent started; (started = shadowApp.getNextStartedService()) != null;) {
			if (!CallBaseService.class.getName().equals(started.getComponent().getClassName())) {
				continue;
			}
			if (call == null) {
				call = Robolectric.buildService(CallBaseService.class, started).create();
				shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, CallBaseService.class),
						new ComponentName(app, CallBaseService.class), call.get().onBind(started));
			}
			call.withIntent(started).startCommand(0, ++starts);
		}
		for (Intent started; (started = shadowApp.getNextStartedActivity()) != null;) {
			if (screen == null && CallingActivity.class.getName().equals(started.getComponent().getClassName())) {
				screen = Robolectric.buildActivity(CallingActivity.class, started).setup();
			}
		}
		if (screen != null && screen.get().isFinishing()) {
			screen.pause().destroy();
			screen = null;
			if (call != null) {
				call.unbind();
			}
		}
		if (call != null && shadowOf(call.get()).isStoppedBySelf()) {
			call.destroy();
			call = null;
		}
	}

	interface Check {
		boolean holds();
	}

	/** Lets the app run (the main looper and its own threads) until check holds or ms pass. */
	boolean waitFor(long ms, Check check) {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			system();
			if (check != null && check.holds()) {
				return true;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		return false;
	}
}
