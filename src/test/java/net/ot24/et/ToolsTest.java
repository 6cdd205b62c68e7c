/*
 * Robolectric tests of the SDK's debug tools, run with the channel set to "1000" once for the
 * whole class. The default uncaught-exception handler is set at that point to record each crash in
 * systemCrashes. The tests cover the debug log screen and its type filters, the log and measuring
 * overlays added through the window manager, the crash report file, and a log upload asked for by
 * a push broadcast. They also cover clearing the cache and logging out. idle() advances the main
 * looper while real time passes, so work posted from other threads can reach the UI.
 */
package net.ot24.et;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.cn.rennevel.AppRunner;

import net.ot24.et.db.EtSetting;
import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;
import net.ot24.et.logic.db.ClearCacheActivity;
import net.ot24.et.ui.debug.DebugActivity;
import stubserver.OperatorServer;

/**
 * The SDK's tools on a debug build (channel "1000"): the debug log screen and its overlays, crash
 * reports, log upload and clear cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	/** What the system's handler (below the app's, as on Android) was handed. */
	static final List<Throwable> systemCrashes = new java.util.ArrayList<Throwable>();

	/**
	 * A stub server is started before each test; the crash report records its address and the log
	 * upload goes to it.
	 */
	private OperatorServer server;

	@BeforeClass
	public static void debugBuild() {
		AppConfig.channel = "1000";
		// This handler is set before any test runs; the crash test expects the app's own handler
		// to pass each crash on to it.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				systemCrashes.add(e);
			}
		});
	}

	@Before
	public void setUp() throws Exception {
		server = OperatorServer.start(8765);
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void idle(long ms) throws InterruptedException {
		// The loop runs by wall-clock time; each step advances the looper clock by 100 ms and
		// sleeps 20 ms. idle(200) therefore does about ten steps and moves the looper clock by
		// about 1000 ms.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/**
	 * Returns the child of the button row whose text matches, and throws if none does.
	 */
	private static View button(Activity screen, String text) {
		ViewGroup row = (ViewGroup) screen.findViewById(screen.getResources().getIdentifier(
				"debug_LinearLayout_buttons", "id", screen.getPackageName()));
		for (int i = 0; i < row.getChildCount(); i++) {
			// Every child of the row is cast to TextView.
			if (text.equals(((TextView) row.getChildAt(i)).getText().toString())) {
				return row.getChildAt(i);
			}
		}
		throw new IllegalArgumentException("no button " + text);
	}

	private static String shownLog(AppRunner runner) {
		return ((TextView) runner.find("debug_log")).getText().toString();
	}

	@Test
	public void debugScreenListsLogsByTypeAndClearsThem() throws Exception {
		LogWriter.log(LogType.Sip, "sip register 200");
		LogWriter.log(LogType.Http, "http user.get");
		AppRunner runner = new AppRunner(200);
		Activity screen = runner.open(new Intent(app(), DebugActivity.class));
		// The row holds one button per LogType plus the all-logs button.
		assertEquals(LogType.values().length + 1, ((ViewGroup) button(screen, "全部").getParent())
				.getChildCount());
		assertTrue(shownLog(runner).contains("sip register 200"));
		assertTrue(shownLog(runner).contains("http user.get"));

		button(screen, "Sip").performClick();
		assertTrue(shownLog(runner).contains("sip register 200"));
		assertFalse(shownLog(runner).contains("http user.get"));
		// A new line of the type shown is added while the screen is up; others are not.
		LogWriter.log(LogType.Sip, "sip call 180");
		LogWriter.log(LogType.Http, "http call.sip");
		// The new lines are logged off the UI, so the looper must run before the view shows them.
		idle(200);
		assertTrue(shownLog(runner).contains("sip call 180"));
		assertFalse(shownLog(runner).contains("http call.sip"));

		// A long press clears that type only.
		button(screen, "Sip").performLongClick();
		assertEquals("", shownLog(runner));
		assertEquals("日志已清空", AppRunner.lastToast());
		// The long press cleared only the Sip store; the Http line logged after the filter is
		// still there.
		assertEquals("", LogWriter.getLogs(LogType.Sip));
		assertTrue(LogWriter.getLogs(LogType.Http).contains("http call.sip"));
		button(screen, "全部").performLongClick();
		// Both strings must be empty, so the all-logs button cleared every store.
		assertEquals("", LogWriter.getLogs(null) + LogWriter.getLogs(LogType.Http));
	}

	private static List<View> overlays() {
		// Views added through the window manager, as recorded by Robolectric's shadow.
		return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(
				Context.WINDOW_SERVICE))).getViews();
	}

	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void overlaysShowMoveAndClose() throws Exception {
		AppRunner runner = new AppRunner(200);
		runner.open(new Intent(app(), DebugActivity.class));
		// Counting first keeps overlays left by other code from affecting the checks.
		int before = overlays().size();

		runner.click("debug_overlay");
		assertEquals(before + 1, overlays().size());
		// The newly added overlay is the entry at index before.
		TextView logOverlay = (TextView) overlays().get(before);
		LogWriter.log(LogType.Push, "push connected");
		idle(200);
		assertTrue(logOverlay.getText().toString().startsWith("+"));
		assertTrue(logOverlay.getText().toString().contains("Push push connected"));
		assertTrue(logOverlay.getText().toString().contains("开始调试"));
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) logOverlay.getLayoutParams();
		int x = p.x, y = p.y;
		// A drag from (10,10) to (40,30) must move the window by the same (30,20).
		drag(logOverlay, 10, 10, 40, 30);
		assertEquals(x + 30, p.x);
		assertEquals(y + 20, p.y);
		runner.click("debug_overlay");
		assertEquals(before, overlays().size());

		runner.click("debug_measure");
		assertEquals(before + 1, overlays().size());
		View tool = overlays().get(before);
		WindowManager.LayoutParams tp = (WindowManager.LayoutParams) tool.getLayoutParams();
		// The tool starts 300 wide; one change click widens it to the display width, and a second
		// sets its height to 400.
		assertEquals(300, tp.width);
		int id = app().getResources().getIdentifier("measuretool_control_change", "id",
				app().getPackageName());
		tool.findViewById(id).performClick();
		WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
		assertEquals(wm.getDefaultDisplay().getWidth(), tp.width);
		tool.findViewById(id).performClick();
		assertEquals(400, tp.height);
		// A drag on the tool moves its guide lines.
		View lines = ((ViewGroup) tool.findViewById(app().getResources().getIdentifier(
				"lineView", "id", app().getPackageName()))).getChildAt(0);
		Field lineX = lines.getClass().getField("lineX");
		Field lineY = lines.getClass().getField("lineY");
		lineX.setAccessible(true);
		lineY.setAccessible(true);
		float x0 = lineX.getFloat(lines), y0 = lineY.getFloat(lines);
		// A drag from (100,100) to (60,130) moves the lines by -40 in x and +30 in y.
		drag(lines, 100, 100, 60, 130);
		assertEquals(x0 - 40, lineX.getFloat(lines), 0);
		assertEquals(y0 + 30, lineY.getFloat(lines), 0);
		int rotate = app().getResources().getIdentifier("measuretool_control_rotate", "id",
				app().getPackageName());
		tool.findViewById(rotate).performClick();
		tool.findViewById(app().getResources().getIdentifier("measuretool_control_close", "id",
				app().getPackageName())).performClick();
		assertEquals(before, overlays().size());
		// Closed through the tool's own button, the screen's button shows it again.
		runner.click("debug_measure");
		assertEquals(before + 1, overlays().size());
		// Shown again, its bar is at the top, and a rotation takes it to the right.
		tool = overlays().get(before);
		// A RelativeLayout rule of 0 means unset, so after one rotation the bar is no longer
		// aligned to the top but to the right.
		tool.findViewById(rotate).performClick();
		int[] rules = ((RelativeLayout.LayoutParams) ((View) tool.findViewById(rotate).getParent())
				.getLayoutParams()).getRules();
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
	}

	@Test
	public void uncaughtExceptionLeavesCrashReportThenGoesToTheSystem() throws Exception {
		// The nanoTime suffix makes the message unique, so a report left by an earlier run cannot
		// match.
		final RuntimeException crash = new IllegalStateException("crash-" + System.nanoTime());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				throw crash;
			}
		});
		thread.start();
		// Joining waits until the thread's handlers have run and the report has been written.
		thread.join();
		File report = new File(Environment.getExternalStorageDirectory(), "."
				+ app().getPackageName() + "/UncaughtException.log");
		String text = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
		// The server address line is followed directly by the exception's toString.
		assertTrue(text.contains("BaseUrl:127.0.0.1:8765\n" + crash.toString()));
		assertTrue(text.contains("CHANNEL:1000"));
		// The very same exception object must reach the recording handler last.
		assertSame(crash, systemCrashes.get(systemCrashes.size() - 1));
	}

	private static void push(String json) {
		// The broadcast goes to the app's own package with action "<package>.NOTIFY" and carries
		// the JSON in the "JSONObjectString" extra.
		Intent intent = new Intent(app().getPackageName() + ".NOTIFY");
		intent.setPackage(app().getPackageName());
		intent.putExtra("JSONObjectString", json);
		app().sendBroadcast(intent);
	}

	@Test
	public void pushAsksForTheFileLogAndItReachesTheServer() throws Exception {
		// A known Err entry is written first so the uploaded log can be checked for it.
		AppComponents.fileLogManager.report(net.ot24.et.log.LogManager.ReportType.Err,
				"first line\nsecond line");
		int before = server.fileLogs().size();
		// Wifi only, while on a mobile network: nothing is sent.
		push("{\"t\":\"filelog.upload\",\"day\":\"1\",\"net\":\"wifi\",\"stamp\":\"s1\"}");
		// After a second of idling, the server must have received nothing new.
		idle(1000);
		assertEquals(before, server.fileLogs().size());

		push("{\"t\":\"filelog.upload\",\"day\":\"1\",\"net\":\"all\",\"stamp\":\"s2\"}");
		// Polls for up to 20 seconds until the server has received a new log.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
				&& server.fileLogs().size() == before;) {
			idle(100);
		}
		List<String> sent = server.fileLogs().subList(before, server.fileLogs().size());
		// Each entry is tab-separated with its type before the text, and the newline in the text
		// is kept.
		assertTrue(sent.toString(), sent.toString().contains("\tErr\tfirst line\nsecond line"));
		// The push message itself was logged before it was handled, and went up with the rest.
		assertTrue(sent.toString().contains("\tBSK\t{\"t\":\"filelog.upload\""));
	}

	@Test
	public void clearCacheConfirmLogsOutAndCancelKeepsTheAccount() throws Exception {
		EtSetting.setUid("10000001");
		EtSetting.setPwd("secret");
		AppRunner runner = new AppRunner(200);
		runner.open(new Intent(app(), ClearCacheActivity.class));
		// Cancelling with button2 keeps the account but still finishes the screen.
		runner.run("click:android:button2");
		assertEquals("10000001", EtSetting.getUid());
		assertTrue(runner.top().isFinishing());

		runner = new AppRunner(200);
		runner.open(new Intent(app(), ClearCacheActivity.class));
		assertTrue(AppRunner.dialogTexts().contains("清除缓存并退出登录？"));
		// Confirming with button1 clears the uid, and the password then reads "000000".
		runner.run("click:android:button1");
		assertEquals("", EtSetting.getUid());
		assertEquals("000000", EtSetting.getPwd());
		assertEquals("缓存已清除", AppRunner.lastToast());
		assertTrue(runner.top().isFinishing());
		// The next start asks for a login.
		List<Activity> shown = AppRunner.launch(app().getPackageManager()
				.getLaunchIntentForPackage(app().getPackageName()), 1000);
		assertEquals("Login", shown.get(shown.size() - 1).getClass().getSimpleName());
	}
}
