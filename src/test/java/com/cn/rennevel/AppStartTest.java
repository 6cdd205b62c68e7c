/*
 * Starts the app from its launcher intent in a fresh Robolectric app and checks that the welcome
 * screen opens first, then the login screen, and no other screen.
 */
package com.cn.rennevel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.cn.rennevel.view.Login;
import com.cn.rennevel.view.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherShowsWelcomeThenLoginWhenNobodyIsLoggedIn() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Each screen gets 1000 ms of real time, stretched while the AsyncTask pool is busy, so
		// the welcome screen has time to start the next one.
		List<Activity> shown = AppRunner.launch(intent, 1000);
		assertEquals(WelcomeActivity.class, shown.get(0).getClass());
		assertEquals(Login.class, shown.get(1).getClass());
		assertEquals("screens shown", 2, shown.size());
	}
}
