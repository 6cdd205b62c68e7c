package com.cn.rennevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ot24.voip.VoipService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as its host would: the application is already created by Robolectric from the
 * manifest; this opens activities, lets the main looper run, follows each activity started, and
 * types and taps on the screen shown as a user would.
 */
public class AppRunner {

	public final List<Activity> shown = new ArrayList<Activity>();
	private final long millis;
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private boolean host;
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	private int starts;
	private int binds;
	private int unbinds;

	public AppRunner(long millis) {
		this.millis = millis;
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

	/** Destroys the screens that finished, as Android would (their onStop is left out: see below). */
	private void closeFinished() {
		for (ActivityController<? extends Activity> screen : new ArrayList<ActivityController<? extends Activity>>(screens)) {
			if (screen.get().isFinishing()) {
				screens.remove(screen);
				// the SDK's BaseActivity.onStop asks for the running tasks, which Robolectric leaves empty
				screen.pause().destroy();
			}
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
				services.remove(intent.getComponent().getClassName()).destroy();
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
				services.remove(name).destroy();
			}
		}
	}

	/** Opens the intent's activity and follows the activities started after it; returns all shown. */
	public static List<Activity> launch(Intent intent, long millis) {
		AppRunner runner = new AppRunner(millis);
		runner.open(intent);
		return runner.shown;
	}

	/** Opens the intent's activity, then each activity it starts in turn. */
	public Activity open(Intent intent) {
		while (intent != null) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(classOf(intent), intent).setup();
			screens.add(screen);
			shown.add(screen.get());
			intent = follow();
		}
		return top();
	}

	/**
	 * Lets the main looper and the app's own threads (network tasks) run for a while, the clock of
	 * the looper going on five times as fast; returns the next activity asked for, if any.
	 */
	private Intent follow() {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			if (host) {
				runServices();
				closeFinished();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (next != null && next.getComponent() == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return next;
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

	/** The view with that id name, in the dialog showing if it has one, else on the top screen. */
	public View find(String idName) {
		String pkg = idName.startsWith("android:") ? "android" : RuntimeEnvironment.getApplication().getPackageName();
		int id = RuntimeEnvironment.getApplication().getResources()
				.getIdentifier(idName.replace("android:", ""), "id", pkg);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
		if (view == null) {
			view = top().findViewById(id);
		}
		if (view == null) {
			throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getName());
		}
		return view;
	}

	public void type(String idName, String text) {
		((TextView) find(idName)).setText(text);
	}

	/** Taps the view, then follows the screens that the tap opens. */
	public void click(String idName) {
		find(idName).performClick();
		open(follow());
	}

	/**
	 * Runs steps separated by ';': "ID=TEXT" types into a field, "click:ID" taps a view (ids of
	 * dialog buttons are android:button1, android:button2), "wait:MILLIS" lets time pass.
	 */
	public void run(String steps) {
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.startsWith("click:")) {
				click(step.substring(6));
			} else if (step.startsWith("wait:")) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(step.substring(5))));
				open(follow());
			} else if (step.contains("=")) {
				type(step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
			}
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

	/** The texts of every visible TextView (buttons and fields included) under the view. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String s = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
			if (!"null".equals(s)) {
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

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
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
