/*
 * Robolectric tests that drive the home screen through AppRunner click scripts and check its
 * views, preferences, dialogs, and the services and activities it starts. Each test starts a stub
 * operator server on port 8765, which Users.login talks to. setUp makes binding to VoipService
 * return a real binder before any screen opens. home() opens the activity and empties the
 * started-service queue. call() then reads only what was started after that. dial() types a code,
 * dials it and deletes it again, so several dials can run in one test on the same screen.
 */
package com.cn.rennevel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import com.cn.rennevel.AppRunner;
import com.cn.rennevel.HostProvider;
import com.cn.rennevel.R;
import com.cn.rennevel.Users;
import com.cn.rennevel.calling.CallLogEntry;
import com.cn.rennevel.calling.DialInputHandler;
import com.cn.rennevel.calling.LocalNumberSettings;
import com.cn.rennevel.view.adapter.DialPadPage;

import net.ot24.et.sdk.Ot24.Ot24CallTactics;
import net.ot24.voip.VoipService;
import stubserver.OperatorServer;

/**
 * The home screen as a user drives it: the four pages, the dial pad and its dial codes, the
 * contacts and call log pages and the settings page's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * A new stub server is started in every setUp; tests that need a logged-in user hand it to
	 * Users.login.
	 */
	private OperatorServer server;
	private Context app;
	/**
	 * Robolectric's started-service and started-activity queues; each getNext call removes the
	 * entry it returns, so reading them also consumes them.
	 */
	private ShadowApplication shadowApp;

	@Before
	public void setUp() throws Exception {
		server = OperatorServer.start(8765);
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(RuntimeEnvironment.getApplication());
		// Android hands a bound client the service's binder; Robolectric only when told which
		VoipService voip = Robolectric.setupService(VoipService.class);
		// Without this, binding to VoipService by this component name would get no binder.
		shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, VoipService.class),
				voip.onBind(null));
		HostProvider.install();
	}

	private AppRunner home() {
		AppRunner runner = new AppRunner(30);
		runner.open(new Intent(app, HomeTabActivity.class));
		// The queue must be emptied here, or call() could mistake a service started while opening
		// for a call.
		while (shadowApp.getNextStartedService() != null) {
			// the ad update that onResume may start
		}
		return runner;
	}

	/** The call service started since the last look, if any. */
	private Intent call() {
		Intent call = null;
		// Reads the queue until it is empty and keeps the last intent that has a "phones" extra;
		// other intents are dropped, and null means no call was started.
		for (Intent next; (next = shadowApp.getNextStartedService()) != null;) {
			if (next.hasExtra("phones")) {
				call = next;
			}
		}
		return call;
	}

	private static String text(AppRunner runner, String id) {
		return ((TextView) runner.find(id)).getText().toString();
	}

	/** Types the code on the keypad, dials it, then clears the number again. */
	private static void dial(AppRunner runner, String code) {
		for (char c : code.toCharArray()) {
			// '*' maps to dialx, '#' to dialj and a digit d to dialNumd; for example "*#5894#*"
			// clicks dialx, dialj, dialNum5, dialNum8, dialNum9, dialNum4, dialj, dialx.
			runner.run("click:" + (c == '*' ? "dialx" : c == '#' ? "dialj" : "dialNum" + c));
		}
		runner.run("click:mainpage_doSoftKeyboard");
		// One delete per typed character, so the next dial starts from an empty number.
		for (int i = 0; i < code.length(); i++) {
			runner.run("click:delete");
		}
	}

	@Test
	public void tabsAndSwipesMoveBetweenTheFourPages() {
		AppRunner runner = home();
		HomeTabActivity home = (HomeTabActivity) runner.top();
		ViewPager pager = (ViewPager) runner.find("pager");
		// Tabs are numbered from 1 and pager pages from 0, so tab3 is page 2.
		runner.run("click:tab3");
		assertEquals(2, pager.getCurrentItem());
		// Setting the pager directly stands in for a swipe; the activity's mode is checked only
		// after a short wait.
		pager.setCurrentItem(1);
		runner.run("wait:100");
		assertEquals(1, home.mode);
		runner.run("click:tab4");
		assertEquals(3, pager.getCurrentItem());
		assertTrue(runner.find("highersetting").isShown());
		runner.run("click:tab1");
		assertEquals(0, home.mode);
		assertTrue(runner.find("dialNum5").isShown());
		// tapping the dial tab again hides the keypad, and once more shows it
		runner.run("click:tab1");
		assertFalse(runner.find("dialNum5").isShown());
		runner.run("click:tab1");
		assertTrue(runner.find("dialNum5").isShown());
	}

	@Test
	public void padEditsTheNumberWithTonesUnlessSilenced() throws Exception {
		AppRunner runner = home();
		HomeTabActivity home = (HomeTabActivity) runner.top();
		// The last delete removes the '#', leaving "13*".
		runner.run("click:dialNum1;click:dialNum3;click:dialx;click:dialj;click:delete");
		assertEquals("13*", text(runner, "myDail"));
		// Hardware keys edit the same number: 8 is added, DEL removes it, and 0 is appended,
		// giving "13*0".
		home.onKeyDown(KeyEvent.KEYCODE_8, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8));
		home.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		home.onKeyDown(KeyEvent.KEYCODE_0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
		assertEquals("13*0", text(runner, "myDail"));
		// The pad's SoundPool is private, so it is read by reflection from the activity's
		// firstPage field.
		Field pad = HomeTabActivity.class.getDeclaredField("firstPage");
		pad.setAccessible(true);
		Field pool = DialPadPage.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		SoundPool sounds = (SoundPool) pool.get(pad.get(home));
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.dtmf3));
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.dtmf11));
		// Key 5 has not been pressed yet, so its tone must be absent here; the check after
		// silencing is then meaningful.
		assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.dtmf5));

		// the waiting-sound setting silences the keypad
		runner.run("click:tab4;click:setting_call_out_sound_layout;click:callsound_silent;click:callmethod_save_button;wait:300");
		// The setting is read by a new home screen, whose pad has its own pool, so the pool is
		// fetched again.
		runner = home();
		sounds = (SoundPool) pool.get(pad.get(runner.top()));
		runner.run("click:dialNum5");
		assertEquals("5", text(runner, "myDail"));
		assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.dtmf5));
	}

	/** A settings screen's Back button injects Back; the home screen resumed below clears the pad. */
	@Test
	public void settingsBackButtonReturnsHomeWithThePadCleared() {
		AppRunner runner = home();
		// The pad holds "5" before leaving for the area code screen.
		runner.run("click:dialNum5;click:tab4;click:common;click:back_btn");
		// the key comes from the app's own thread
		for (int i = 0; i < 50 && !(runner.top() instanceof HomeTabActivity); i++) {
			runner.run("wait:100");
		}
		// The extra wait gives the resumed screen time to clear the pad before it is checked.
		runner.run("wait:100");
		assertEquals(HomeTabActivity.class, runner.top().getClass());
		assertEquals("", text(runner, "myDail"));
	}

	@Test
	public void dialingWithNobodyLoggedInOffersLogin() {
		AppRunner runner = home();
		runner.run("click:dialNum8;click:dialNum8;click:dialNum8;click:dialNum8;click:mainpage_doSoftKeyboard");
		assertTrue(AppRunner.dialogTexts().contains("您还没有登录，请先登录再拨打电话！"));
		assertNull(call());
		// The dialog's android:button2 leads to the Login screen.
		runner.run("click:android:button2");
		assertEquals(Login.class, runner.top().getClass());
	}

	@Test
	public void dialingCallsThroughOt24WithTheAreaCodeAndCallMode() {
		Users.login(server, "13900000001");
		// The area code and call mode are saved before home() so the screen reads them when it
		// opens.
		app.getSharedPreferences("userinfo", 0).edit().putString("areaCode", "010").putInt("higher", 2).commit();
		AppRunner runner = home();
		// three digits are too few to dial
		dial(runner, "876");
		assertNull(call());
		dial(runner, "87654321");
		Intent call = call();
		// The saved area code is prefixed: "010" + "87654321" gives "01087654321".
		assertEquals("01087654321", call.getStringExtra("phones"));
		assertEquals(Ot24CallTactics.wifiNetCall.ordinal(), call.getIntExtra("callTactics", -1));
		// a number with its own trunk prefix keeps it; no call mode chosen calls back
		app.getSharedPreferences("userinfo", 0).edit().remove("higher").commit();
		dial(runner, "13812345678");
		call = call();
		assertEquals("13812345678", call.getStringExtra("phones"));
		assertEquals(Ot24CallTactics.onlyBackCall.ordinal(), call.getIntExtra("callTactics", -1));
		// a three-digit number, as a contact or the call log dials it, is dialled as it is
		new DialInputHandler(runner.top()).handleDialCode("110");
		assertEquals("110", call().getStringExtra("phones"));
	}

	@Test
	public void dialCodesToggleTheirSettings() {
		AppRunner runner = home();
		// The current value is read first so the test holds whichever mode the app starts in.
		boolean show = LocalNumberSettings.isShowLocalNumber(app);
		dial(runner, "*#5894#*");
		assertEquals(!show, LocalNumberSettings.isShowLocalNumber(app));
		dial(runner, "*#5894#*");
		assertEquals(show, LocalNumberSettings.isShowLocalNumber(app));
		// The toast comes from the second toggle, which restored the original value, so its text
		// is chosen by show.
		assertEquals(show ? "当前模式为显示本机号" : "当前模式为显示随机号", AppRunner.lastToast());

		boolean onlyWifi = app.getSharedPreferences("ad_info", 0).getBoolean("only_wifi", false);
		dial(runner, "*#9434#*");
		assertEquals(!onlyWifi, app.getSharedPreferences("ad_info", 0).getBoolean("only_wifi", false));

		// (##7975## and **<code>**, through the same handler from a tel: launch, are ExtrasTest's)
		// none of them places a call
		assertNull(call());
	}

	@Test
	public void contactsAreListedByLetterWithTheBarAndTheirMenu() {
		// Contacts are inserted out of alphabetical order so that the list must sort them.
		HostProvider.contact(app, 1, "Zoe", "13800000003");
		HostProvider.contact(app, 2, "Amy", "13800000001");
		HostProvider.contact(app, 3, "Bob", "13800000002");
		HostProvider.contact(app, 4, "Anna", "13800000004");
		AppRunner runner = home();
		runner.run("click:tab2");
		final ListView list = (ListView) runner.find("contactList");
		// The adapter is set later, off the click, so the test waits up to 20000 ms for it.
		Users.until(20000, new Users.Check() {
			public boolean holds() {
				return list.getAdapter() != null;
			}
		});
		// The count is of contacts only; the letter headers "A" and "B" appear in the row texts
		// but not in the count.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(Arrays.asList("A", "Amy", "13800000001", "Anna", "13800000004", "B", "Bob", "13800000002"),
				AppRunner.texts(list).subList(0, 8));
		assertEquals("Zoe", ((CallLogEntry) list.getAdapter().getItem(3)).getName());

		// a touch on Z in the letter bar selects Zoe's row
		View bar = runner.find("fast_scroller");
		assertTrue(bar.isShown());
		// The y position is the middle of the last of 27 equal bands of the bar; for a height of
		// 540 it gives 540 × 26.5 / 27 = 530.
		float y = bar.getHeight() * 26.5f / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("Z", text(runner, "fast_position"));
		runner.run("wait:100");
		// Either a selected position or the first visible row at position 3 is accepted as Zoe's
		// row being reached.
		assertEquals(3, list.getSelectedItemPosition() >= 0 ? list.getSelectedItemPosition() : list.getFirstVisiblePosition());

		// tap Bob: invite by SMS, view, then delete after the confirm; tap Amy: dial
		list.performItemClick(list.getChildAt(2), 2, 2);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(1);
		Intent sms = shadowApp.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto://13800000002", sms.getDataString());
		list.performItemClick(list.getChildAt(2), 2, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(Intent.ACTION_VIEW, shadowApp.getNextStartedActivity().getAction());
		list.performItemClick(list.getChildAt(2), 2, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		// android:button1 confirms the delete.
		runner.run("click:android:button1");
		assertEquals(3, list.getAdapter().getCount());
		// The delete removes the row from the phone provider too, not just from the list.
		assertEquals(3, app.getContentResolver().query(Phone.CONTENT_URI, new String[] { "_id" }, null, null, null).getCount());
		// After Bob's removal, position 0 is still Amy; dialing her without a login brings up the
		// login prompt.
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(AppRunner.dialogTexts().contains("您还没有登录，请先登录再拨打电话！"));
	}

	@Test
	public void callLogListsCallsMadeAndRedialsThem() {
		Users.login(server, "13900000002");
		AppRunner runner = home();
		runner.run("click:tab3");
		ListView list = (ListView) runner.find("call_log_list");
		assertEquals(0, list.getAdapter().getCount());
		ContentValues values = new ContentValues();
		values.put(Calls.NUMBER, "13712345678");
		values.put(Calls.TYPE, Calls.OUTGOING_TYPE);
		values.put(Calls.DATE, System.currentTimeMillis());
		// The list is not reloaded by hand; after a short wait it must show the new provider row.
		app.getContentResolver().insert(Calls.CONTENT_URI, values);
		runner.run("wait:100");
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(AppRunner.texts(list).contains("13712345678"));
		list.getChildAt(0).findViewById(R.id.callButton).performClick();
		assertEquals("13712345678", call().getStringExtra("phones"));
		// a call made from the dial tab, while the pager has taken the Calls page off, shows there too
		runner.run("click:tab1");
		// The values are copied so the second row keeps the type and date and changes only the
		// number.
		values = new ContentValues(values);
		values.put(Calls.NUMBER, "13700000002");
		app.getContentResolver().insert(Calls.CONTENT_URI, values);
		runner.run("wait:100;click:tab3");
		// Child views are counted here, so both rows must actually be laid out after the page
		// returns.
		assertEquals(2, list.getChildCount());
		assertTrue(AppRunner.texts(list).containsAll(Arrays.asList("13712345678", "13700000002")));
	}

	@Test
	public void settingsPageRowsReachTheirScreens() {
		Users.login(server, "13900000003");
		AppRunner runner = home();
		runner.run("click:tab4");
		// The row shows the number the user logged in with.
		assertEquals("13900000003", text(runner, "setting_phone_number_item"));
		String[][] rows = { { "common", "AreaCodeActivity" }, { "call", "CallMethodActivity" },
				{ "balance_quary", "BalanceActivity" }, { "highersetting", "HighersettingActivity" },
				{ "answer_number", "Answer_number" }, { "call_show_number", "CallShowNumberActivity" },
				{ "setting_call_out_sound_layout", "CallSoundActivity" },
				{ "setting_more_group_other", "MoreActivity" } };
		HomeTabActivity home = (HomeTabActivity) runner.top();
		for (String[] row : rows) {
			// Each row's view id is looked up from its resource name in row[0].
			home.findViewById(app.getResources().getIdentifier(row[0], "id", app.getPackageName())).performClick();
			// Each click must start exactly the next activity in the queue; row[0] in the message
			// names the row that failed.
			assertEquals(row[0], "com.cn.rennevel.view." + row[1], shadowApp.getNextStartedActivity().getComponent().getClassName());
		}
	}
}
