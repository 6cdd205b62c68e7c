package com.cn.rennevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.input.InputManagerGlobal;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;

import net.ot24.voip.VoipService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as its host would: the application is already created by Robolectric from the
 * manifest; this opens activities, lets the main looper run, follows each activity started
 * (pausing the screen below it, and resuming that one when the one on top finishes), and types,
 * taps, swipes and presses keys on the screen shown as a user would. Intents for other apps (a
 * browser, the SMS composer...) are kept in {@link #intents}.
 */
public class AppRunner {

	public final List<Activity> shown = new ArrayList<Activity>();
	/** The intents that no screen of the app takes, in order: Android hands them to other apps. */
	public final List<Intent> intents = new ArrayList<Intent>();
	/** The services that stopped (by themselves or stopped by the app), in order. */
	public final List<String> stopped = new ArrayList<String>();
	private final long millis;
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private boolean host;
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	private final Set<ActivityController<? extends Activity>> paused = new HashSet<ActivityController<? extends Activity>>();
	private int starts;
	private int binds;
	private int unbinds;

	/**
	 * The keys that the app injects through Instrumentation (calling/KeyEventThread), which
	 * Robolectric would drop: kept for the runner to deliver to the front window, as Android does.
	 * Named in robolectric.properties.
	 */
	@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
	public static class InjectedKeys extends ShadowInputManagerGlobal {
		static final Queue<InputEvent> events = new ConcurrentLinkedQueue<InputEvent>();

		@Implementation
		protected boolean injectInputEvent(InputEvent event, int mode) {
			events.add(event);
			return true;
		}

		/** Between tests: no key of one test reaches the next, and the default shadow resets as before. */
		@Resetter
		public static void reset() {
			events.clear();
			ShadowInputManagerGlobal.reset();
		}
	}

	/**
	 * The phone's own call, over the phone network (such as the operator's callback), which its
	 * telephony rings: the call state that the app's listeners hear, and
	 * TelecomManager.acceptRingingCall, which answers the ringing call (Robolectric's does
	 * nothing). Named in robolectric.properties.
	 */
	@Implements(TelecomManager.class)
	public static class PhoneCall extends ShadowTelecomManager {
		/** The caller while the phone has a call, else null; answered once the app has accepted it. */
		static String from;
		static boolean answered;

		@Implementation
		protected void acceptRingingCall() {
			if (from != null && !answered) {
				answered = true;
				// the telephony picks the call up after the app's call returns
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (answered) {
							state(TelephonyManager.CALL_STATE_OFFHOOK);
						}
					}
				});
			}
		}

		/** The phone rings with a call from that number, or (null) its call ends. */
		public static void ring(String number) {
			from = number;
			answered = false;
			state(number == null ? TelephonyManager.CALL_STATE_IDLE : TelephonyManager.CALL_STATE_RINGING);
		}

		private static void state(int state) {
			shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
					.setCallState(state, from);
		}

		/** "ringing FROM" or "answered FROM", or null while the phone has no call. */
		public static String call() {
			return from == null ? null : (answered ? "answered " : "ringing ") + from;
		}

		@Resetter
		public static void reset() {
			from = null;
			answered = false;
			ShadowTelecomManager.reset();
		}
	}

	/**
	 * The phone has a launcher, which the home screen's Back starts; the app has the permissions
	 * that its manifest asks for, as Android grants them at install to an app that targets SDK 22.
	 */
	public AppRunner(long millis) {
		this.millis = millis;
		try {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
					.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0) == null) {
			ResolveInfo launcher = new ResolveInfo();
			launcher.activityInfo = new ActivityInfo();
			launcher.activityInfo.packageName = "com.android.launcher";
			launcher.activityInfo.name = "com.android.launcher.Launcher";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(home, launcher);
		}
	}

	/**
	 * Plays the system's part with the app's services too, as Android would: runs each service the
	 * app starts, hands its binder to whoever binds it, and destroys it once stopped. VoipService
	 * is made at once, since VoipClient binds it in the same breath as it starts it.
	 */
	public AppRunner host() {
		host = true;
		service(new Intent(RuntimeEnvironment.getApplication(), VoipService.class));
		return this;
	}

	@SuppressWarnings("unchecked")
	private ServiceController<? extends Service> service(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> service = services.get(name);
		if (service == null) {
			try {
				service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			services.put(name, service);
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
					new Intent().setComponent(intent.getComponent()), intent.getComponent(), service.get().onBind(intent));
		}
		return service;
	}

	/** The service that a connection was bound to, which Robolectric keeps to itself. */
	private static ComponentName boundTo(ServiceConnection connection) {
		try {
			Field field = ShadowInstrumentation.class.getDeclaredField("serviceConnectionDataForServiceConnection");
			field.setAccessible(true);
			Object data = ((Map<?, ?>) field.get(Shadow.extract(ShadowInstrumentation.getInstrumentation()))).get(connection);
			return data == null ? null : (ComponentName) data.getClass().getField("componentNameForBindService").get(data);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Destroys the screens that finished and resumes the one then on top, as Android would (their
	 * onStop is left out: the SDK's BaseActivity.onStop asks for the running tasks, which
	 * Robolectric leaves empty).
	 */
	private void closeFinished() {
		for (ActivityController<? extends Activity> screen : new ArrayList<ActivityController<? extends Activity>>(screens)) {
			if (screen.get().isFinishing()) {
				screens.remove(screen);
				(paused.remove(screen) ? screen : screen.pause()).destroy();
			}
		}
		if (!screens.isEmpty() && paused.remove(screens.get(screens.size() - 1))) {
			screens.get(screens.size() - 1).resume();
		}
	}

	/**
	 * Robolectric records a bind among the started services too: a bare intent for a service that
	 * runs already, while a bind is new, is taken for that bind and does not start it again.
	 */
	private void runServices() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		int newBinds = app.getBoundServiceConnections().size() - binds;
		binds += newBinds;
		for (Intent intent; (intent = app.getNextStartedService()) != null;) {
			if (intent.getComponent() == null) {
				continue;
			}
			if (newBinds > 0 && intent.getExtras() == null && services.containsKey(intent.getComponent().getClassName())) {
				newBinds--;
				continue;
			}
			service(intent).withIntent(intent).startCommand(0, ++starts);
		}
		for (Intent intent; (intent = app.getNextStoppedService()) != null;) {
			if (intent.getComponent() != null && services.containsKey(intent.getComponent().getClassName())) {
				stop(intent.getComponent().getClassName());
			}
		}
		List<ServiceConnection> unbound = app.getUnboundServiceConnections();
		for (ServiceConnection connection : unbound.subList(unbinds, unbound.size())) {
			ComponentName component = boundTo(connection);
			if (component != null && services.containsKey(component.getClassName())) {
				services.get(component.getClassName()).unbind();
			}
		}
		unbinds = unbound.size();
		for (String name : new ArrayList<String>(services.keySet())) {
			if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
				stop(name);
			}
		}
	}

	private void stop(String name) {
		services.remove(name).destroy();
		stopped.add(name);
	}

	/** Opens the intent's activity and follows the activities started after it; returns all shown. */
	public static List<Activity> launch(Intent intent, long millis) {
		AppRunner runner = new AppRunner(millis);
		runner.open(intent);
		return runner.shown;
	}

	/** Opens the intent's activity over the one on top, which is paused, then each activity it starts in turn. */
	public Activity open(Intent intent) {
		while (intent != null) {
			if (!screens.isEmpty() && paused.add(screens.get(screens.size() - 1))) {
				screens.get(screens.size() - 1).pause();
			}
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(classOf(intent), intent).setup();
			screens.add(screen);
			shown.add(screen.get());
			intent = follow();
		}
		return top();
	}

	/**
	 * Lets the main looper and the app's own threads (network tasks) run for a while, the clock of
	 * the looper going on five times as fast, and on while a network task of the app waits for its
	 * answer (up to a minute), as a test host waits for the AsyncTask pool to idle; delivers the
	 * keys the app injected. Returns as soon as the app asks for an activity of its own, which
	 * Android would start at once, or null.
	 */
	private Intent follow() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long limit = System.currentTimeMillis() + 60000;
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			if (host) {
				runServices();
			}
			closeFinished();
			for (InputEvent key; (key = InjectedKeys.events.poll()) != null;) {
				front().dispatchKeyEvent((KeyEvent) key);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = nextScreen();
			if (next != null) {
				return next;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			if ((tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) && end < limit) {
				end = Math.max(end, System.currentTimeMillis() + 300);
			}
		}
		return nextScreen();
	}

	/** The next activity of the app asked for, if any; the intents for other apps on the way are kept. */
	private Intent nextScreen() {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && next.getComponent().getPackageName()
					.equals(RuntimeEnvironment.getApplication().getPackageName())) {
				return next;
			}
			intents.add(next);
		}
		return null;
	}

	/** The screen on top: the last shown that is not finishing. */
	public Activity top() {
		for (int i = shown.size() - 1; i > 0; i--) {
			if (!shown.get(i).isFinishing()) {
				return shown.get(i);
			}
		}
		return shown.get(0);
	}

	/**
	 * The windows shown, the front one first: the system's windows (overlays), then the top
	 * screen's dialogs and popups, then the top screen. A covered screen's dialogs stay behind it.
	 */
	public List<View> windows() {
		View screen = top().getWindow().getDecorView();
		IBinder token = ((WindowManager.LayoutParams) screen.getLayoutParams()).token;
		List<View> windows = new ArrayList<View>();
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
			if (params.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION && window.isShown()
					&& (params.type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW || params.token == token
							|| params.token == screen.getWindowToken())) {
				windows.add(window);
			}
		}
		Collections.reverse(windows);
		windows.add(screen);
		return windows;
	}

	/** The window that takes keys and touches: the front one that may take focus. */
	private View front() {
		for (View window : windows()) {
			if ((((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
				return window;
			}
		}
		return top().getWindow().getDecorView();
	}

	/**
	 * The view that a step names, in the front window that has one: "ID" the first view with that
	 * id name (android:ID for the system's ids, such as a dialog's buttons), "ID#N" the Nth, else
	 * the shown view that shows that text.
	 */
	public View find(String target) {
		String idName = target.contains("#") ? target.substring(0, target.lastIndexOf('#')) : target;
		int nth = target.contains("#") ? Integer.parseInt(target.substring(target.lastIndexOf('#') + 1)) : 1;
		String pkg = idName.startsWith("android:") ? "android" : RuntimeEnvironment.getApplication().getPackageName();
		int id = RuntimeEnvironment.getApplication().getResources()
				.getIdentifier(idName.replace("android:", ""), "id", pkg);
		for (View window : windows()) {
			List<View> found = new ArrayList<View>();
			collect(window, id, id == 0 ? target : null, found);
			if (found.size() >= nth) {
				return found.get(nth - 1);
			}
		}
		throw new IllegalArgumentException("no view " + target + " on " + top().getClass().getName());
	}

	/** The views under view with that id, or (with text) the shown ones that show that text, in order. */
	private static void collect(View view, int id, String text, List<View> found) {
		if (text != null && view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (text == null ? view.getId() == id
				: view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, text, found);
			}
		}
	}

	public void type(String idName, String text) {
		((TextView) find(idName)).setText(text);
	}

	/**
	 * Taps the view as a finger would: the first clickable view from it up takes the tap, or the
	 * list whose row it is in; then follows the screens that the tap opens.
	 */
	public void click(String target) {
		for (View view = find(target); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
			if (view.isClickable()) {
				view.performClick();
				break;
			}
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				break;
			}
		}
		open(follow());
	}

	/** Presses the view long: the first long-clickable view from it up takes it. */
	public void longClick(String target) {
		View view = find(target);
		while (!view.isLongClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performLongClick();
		open(follow());
	}

	/** A finger's touches on the view, from (x0, y0) to (x1, y1) in the view's coordinates, in steps moves. */
	private static void touch(View view, float x0, float y0, float x1, float y1, int steps) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= steps; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * steps + 10, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Swipes the front window's first pager to the left or right. */
	public void swipe(String direction) {
		View pager = pager(front());
		float w = pager.getWidth();
		float y = pager.getHeight() / 2f;
		if (direction.equals("left")) {
			touch(pager, w * 0.9f, y, w * 0.1f, y, 8);
		} else {
			touch(pager, w * 0.1f, y, w * 0.9f, y, 8);
		}
		open(follow());
	}

	private static View pager(View view) {
		if (view.isShown() && view instanceof ViewPager) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = pager(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Touches a letter of the contacts page's letter bar (# and A to Z, top to bottom). */
	public void letter(String letter) {
		View bar = find("fast_scroller");
		float y = bar.getHeight() * ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter) + 0.5f) / 27;
		touch(bar, bar.getWidth() / 2f, y, bar.getWidth() / 2f, y, 0);
		open(follow());
	}

	/** Presses and releases the device's key on the front window. */
	public void key(int keyCode) {
		View front = front();
		front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		open(follow());
	}

	/** Presses the headset's button: Android broadcasts it as a media button, down then up. */
	public void headset() {
		Context app = RuntimeEnvironment.getApplication();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.getPackageName())
					.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)));
		}
		open(follow());
	}

	/**
	 * Runs steps separated by ';': "ID=TEXT" types into a field; "click:X" taps and "long:X"
	 * long-presses the view X (see find: an id name, ID#N, or the text shown; ids of dialog buttons
	 * are android:button1, android:button2); "swipe:left", "swipe:right" swipe the pager;
	 * "letter:L" touches a letter of the letter bar; "back" presses Back; "headset" the headset's
	 * button; "ring:FROM" rings the phone with a call from FROM, "endcall" ends the phone's call;
	 * "open:CLASS" opens that activity; "wait:MILLIS" lets time pass.
	 */
	public void run(String steps) {
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.startsWith("click:")) {
				click(step.substring(6));
			} else if (step.startsWith("long:")) {
				longClick(step.substring(5));
			} else if (step.startsWith("swipe:")) {
				swipe(step.substring(6));
			} else if (step.startsWith("letter:")) {
				letter(step.substring(7));
			} else if (step.equals("back")) {
				key(KeyEvent.KEYCODE_BACK);
			} else if (step.equals("headset")) {
				headset();
			} else if (step.startsWith("ring:") || step.equals("endcall")) {
				PhoneCall.ring(step.equals("endcall") ? null : step.substring(5));
				open(follow());
			} else if (step.startsWith("open:")) {
				open(new Intent(RuntimeEnvironment.getApplication(), activity(step.substring(5))));
			} else if (step.startsWith("wait:")) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(step.substring(5))));
				open(follow());
			} else if (step.contains("=")) {
				type(step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
			}
		}
	}

	/** The activity class named in full, or relative to com.cn.rennevel (".view.Login"). */
	@SuppressWarnings("unchecked")
	public static Class<? extends Activity> activity(String name) {
		try {
			return (Class<? extends Activity>) Class.forName(name.startsWith(".") ? "com.cn.rennevel" + name : name);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The texts of the showing dialog, or null. */
	public static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : null;
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of every visible TextView (buttons, fields and check boxes included) under the view. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String s = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
			if (view instanceof Checkable && ((Checkable) view).isChecked()) {
				out.add("null".equals(s) ? "[checked]" : s + "  [checked]");
			} else if (!"null".equals(s)) {
				out.add(text.getError() == null ? s : s + "  [error: " + text.getError() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(texts(group.getChildAt(i)));
			}
		}
		return out;
	}

	static Class<? extends Activity> classOf(Intent intent) {
		return activity(intent.getComponent().getClassName());
	}

	/** Draws the activity's window into a PNG file. */
	public static void savePng(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
