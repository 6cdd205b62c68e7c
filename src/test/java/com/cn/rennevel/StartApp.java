package com.cn.rennevel;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.OperatorServer;

/**
 * The start command (see README): starts the stand-ins the app talks to (stubs/), then the app
 * under Robolectric; opens the launcher activity, or the one named by -Dactivity=, follows the
 * screens it opens, runs the user's -Dsteps= on them, and prints each screen's texts (and those of
 * a dialog or toast shown) and saves a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		OperatorServer.start(8765);
		String name = System.getProperty("activity", "");
		Intent intent;
		if (name.isEmpty()) {
			intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		} else {
			intent = new Intent(RuntimeEnvironment.getApplication(),
					Class.forName(name.startsWith(".") ? "com.cn.rennevel" + name : name));
		}
		AppRunner runner = new AppRunner(Long.getLong("wait", 2000));
		runner.open(intent);
		print(runner.shown);
		String steps = System.getProperty("steps", "");
		for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
			int before = runner.shown.size();
			System.out.println("-- " + step);
			runner.run(step);
			print(runner.shown.subList(Math.max(0, Math.min(before, runner.shown.size()) - 1), runner.shown.size()));
		}
	}

	private static void print(List<Activity> screens) throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		for (Activity activity : screens) {
			File png = new File(dir, activity.getClass().getSimpleName() + ".png");
			AppRunner.savePng(activity, png);
			System.out.println("== " + activity.getClass().getName() + " (" + png + ")");
			for (String text : AppRunner.texts(activity.getWindow().getDecorView())) {
				System.out.println("   " + text);
			}
		}
		if (AppRunner.dialogTexts() != null) {
			System.out.println("== dialog: " + AppRunner.dialogTexts());
		}
		if (AppRunner.lastToast() != null) {
			System.out.println("== last toast: " + AppRunner.lastToast());
		}
	}
}
