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

/**
 * The start command (see README): starts the app under Robolectric, opens the launcher activity,
 * or the one named by -Dactivity=, follows the screens it opens, and prints each screen's texts
 * and saves a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("activity", "");
		Intent intent;
		if (name.isEmpty()) {
			intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		} else {
			intent = new Intent(RuntimeEnvironment.getApplication(),
					Class.forName(name.startsWith(".") ? "com.cn.rennevel" + name : name));
		}
		List<Activity> shown = AppRunner.launch(intent, Long.getLong("wait", 2000));
		File dir = new File("target/screens");
		dir.mkdirs();
		for (Activity activity : shown) {
			File png = new File(dir, activity.getClass().getSimpleName() + ".png");
			AppRunner.savePng(activity, png);
			System.out.println("== " + activity.getClass().getName() + " (" + png + ")");
			for (String text : AppRunner.texts(activity.getWindow().getDecorView())) {
				System.out.println("   " + text);
			}
		}
	}
}
