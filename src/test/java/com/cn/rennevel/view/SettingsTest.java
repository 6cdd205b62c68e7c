/*
 * Robolectric tests that open each settings screen on its own through AppRunner, fill fields with
 * "id=value" steps, and click by id or text. They check field errors, toasts, whether the screen
 * finishes, and the SharedPreferences or SDK values written. Reopening a screen in a new runner
 * shows what was saved, because the preferences persist within the test. Only the auto-answer test
 * starts a stub server and the host, and it drives the whole app from the home screen.
 */
package com.cn.rennevel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import com.cn.rennevel.AppRunner;
import com.cn.rennevel.HostProvider;
import com.cn.rennevel.Users;
import com.cn.rennevel.service.AutoAnswerService;

import net.ot24.et.sdk.Ot24;
import stubserver.OperatorServer;

/**
 * The settings screens, each saving what the user picks and showing it again when reopened.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Context app;
	private ShadowApplication shadowApp;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(RuntimeEnvironment.getApplication());
	}

	/**
	 * A new runner for each open(), so a reopened screen reads its initial state from storage
	 * rather than from the previous instance.
	 */
	private AppRunner open(Class<? extends Activity> screen) {
		AppRunner runner = new AppRunner(30);
		runner.open(new Intent(app, screen));
		return runner;
	}

	private static String text(AppRunner runner, String id) {
		return ((TextView) runner.find(id)).getText().toString();
	}

	private static boolean checked(AppRunner runner, String id) {
		return ((CompoundButton) runner.find(id)).isChecked();
	}

	@Test
	public void areaCodeIsSavedAndShownAndAnInvalidOneRefused() {
		AppRunner runner = open(AreaCodeActivity.class);
		assertEquals("当前设置的区号：无", text(runner, "current_areacode_intro"));
		// Three digits are refused with an error on the field; "07555" below is refused too, and
		// neither saves nor finishes.
		runner.run("current_areacode=755;click:areacode_save_button");
		assertEquals("您输入的区号格式不正确！", String.valueOf(((TextView) runner.find("current_areacode")).getError()));
		runner.run("current_areacode=07555;click:areacode_save_button");
		assertFalse(runner.top().isFinishing());
		// After two refusals nothing has been stored under areaCode.
		assertEquals("", app.getSharedPreferences("userinfo", 0).getString("areaCode", ""));
		runner.run("current_areacode=0755;click:areacode_save_button");
		assertTrue(runner.top().isFinishing());
		// The intro text of a fresh screen proves "0755" was saved.
		assertEquals("当前设置的区号：0755", text(open(AreaCodeActivity.class), "current_areacode_intro"));
	}

	@Test
	public void choiceScreensSaveTheirChoiceAndShowItAgain() {
		// screen, the choice shown first (nothing saved), the other one, save button
		Object[][] screens = { { CallMethodActivity.class, "callmethod_vip", "callmethod_callback", "callmethod_save_button" },
				{ CallSoundActivity.class, "callsound_play_sound", "callsound_silent", "callmethod_save_button" },
				{ CallShowNumberActivity.class, "callsn_showNumber", "callsn_hideNumber", "callsn_save_button" } };
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			AppRunner runner = open((Class<? extends Activity>) screen[0]);
			// With nothing saved, screen[1] is the choice checked by default.
			assertTrue(checked(runner, (String) screen[1]));
			runner.run("click:" + screen[2] + ";click:" + screen[3]);
			assertEquals("保存成功", AppRunner.lastToast());
			// The reopened screen must show screen[2], the choice just saved, and no longer
			// screen[1].
			runner = open((Class<? extends Activity>) screen[0]);
			assertTrue(checked(runner, (String) screen[2]));
			assertFalse(checked(runner, (String) screen[1]));
		}
		// what the screens saved is what answering, the keypad and the calls (AppSetting.getShowNum) read
		assertFalse(app.getSharedPreferences("userinfo", 0).getBoolean("autoAnswer", true));
		assertFalse(app.getSharedPreferences("userinfo", 0).getBoolean("playSound", true));
		assertEquals("0", app.getSharedPreferences("ipcall_main_prefer", 0).getString("showNum", null));
	}

	/**
	 * Auto-answer picks up the operator's callback, which rings the phone while the call screen is
	 * open, and its service stops; switched off, the phone rings on.
	 */
	@Test
	public void autoAnswerPicksUpTheCallbackOnlyWhenOn() throws Exception {
		// This test starts its own server because setUp starts none.
		Users.login(OperatorServer.start(8765), "13900000011");
		Ot24.setAutoAnswer(false); // as the app's login screens leave the SDK's own
		HostProvider.install();
		AppRunner runner = new AppRunner(300).host();
		runner.open(new Intent(app, HomeTabActivity.class));
		for (String choice : new String[] { "关闭自动接听", "开启自动接听" }) {
			// The stopped list is cumulative, so only entries added in this round are compared.
			int stopped = runner.stopped.size();
			runner.run("click:tab4;click:自动接听;click:" + choice + ";click:保存;click:tab1;myDail=13912345678;"
					+ "click:mainpage_doSoftKeyboard;ring:95013");
			boolean on = choice.startsWith("开启");
			// On, the callback from 95013 is answered; off, it is left ringing.
			assertEquals((on ? "answered" : "ringing") + " 95013", AppRunner.PhoneCall.call());
			assertEquals(on, runner.stopped.subList(stopped, runner.stopped.size()).contains(AutoAnswerService.class.getName()));
			// The call is ended before the next round dials again.
			runner.run("endcall;click:content_layout");
		}
	}

	@Test
	public void answerNumberIsSavedForTheCallsAndShownAgain() {
		AppRunner runner = open(Answer_number.class);
		// A seven-digit number gets a field error; the eleven-digit one below is saved and closes
		// the screen.
		runner.run("current_tel_number=1380013;click:current_save_button");
		assertEquals("您输入的手机号格式不正确！", String.valueOf(((TextView) runner.find("current_tel_number")).getError()));
		runner.run("current_tel_number=13800138000;click:current_save_button");
		assertTrue(runner.top().isFinishing());
		// The number is stored in the SDK and read back through its getter.
		assertEquals("13800138000", Ot24.getAnswerNunber());
		assertEquals("当前接听号码：13800138000", text(open(Answer_number.class), "current_number_intro"));
	}

	@Test
	public void callModeIsPickedFromTheListAndShownAgain() {
		AppRunner runner = open(HighersettingActivity.class);
		// Before any pick, the title shows the default mode.
		assertEquals("系统回拨", text(runner, "highersetting_title_select"));
		runner.run("click:rl_circle_for_setting_wrapper");
		HighersettingActivity screen = (HighersettingActivity) runner.top();
		// The options list is inside the popup's content view, not the activity's, so it is found
		// there by resource name.
		ListView list = (ListView) screen.optionPopup.getContentView().findViewById(
				app.getResources().getIdentifier("highersetting_list", "id", app.getPackageName()));
		// The row view for position 2 is built from the adapter and its child with id 2 is
		// clicked, which stores 2 under "higher".
		list.getAdapter().getView(2, null, list).findViewById(2).performClick();
		assertEquals(2, app.getSharedPreferences("userinfo", 0).getInt("higher", -1));
		assertEquals("WIFI直拨", text(runner, "highersetting_title_select"));
		// A fresh screen shows the same mode, so it was read back from storage.
		assertEquals("WIFI直拨", text(open(HighersettingActivity.class), "highersetting_title_select"));
	}

	@Test
	public void moreAndAboutScreensReachTheirScreens() {
		AppRunner runner = open(MoreActivity.class);
		String[][] rows = { { "rl_modifypwd_wrapper", "ModifyPwdActivity" },
				{ "rl_forgotpwd_wrapper", "GetPwdActivity" }, { "rl_about_wrapper", "AboutActivity" } };
		for (String[] row : rows) {
			runner.find(row[0]).performClick();
			assertEquals("com.cn.rennevel.view." + row[1], shadowApp.getNextStartedActivity().getComponent().getClassName());
		}
		runner = open(AboutActivity.class);
		assertEquals("版本号：1.0", text(runner, "about_version"));
		runner.find("about_newversion_layout").performClick();
		// The version row starts a call intent to the hotline string rather than a download.
		Intent call = shadowApp.getNextStartedActivity();
		assertNotNull(call);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + app.getString(com.cn.rennevel.R.string.tourist_hotline), call.getDataString());
	}
}
