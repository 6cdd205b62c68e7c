/*
 * Tests the screens outside the account flow: paying an order behind a captcha dialog, ads fetched
 * into preferences and shown on the splash and call screens, advice, registering with a recharge
 * card, agent dial codes, the web view and the More screen. Each test starts the OperatorServer on
 * 8765; orders and advice are read back from server.app(), captcha digits from server.log().
 * Waiting goes through the private until, which wraps Users.until and runs a zero wait step on the
 * AppRunner each round, so screens handle network answers while the check is polled.
 */
package com.cn.rennevel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.cn.rennevel.AppRunner;
import com.cn.rennevel.Users;
import com.cn.rennevel.calling.HttpClientHelper;
import com.cn.rennevel.service.GetAdService;
import com.umeng.fb.FeedbackAgent;

import stubserver.AppServers;
import stubserver.OperatorServer;

@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

	private OperatorServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = OperatorServer.start(8765);
		// Cached for preferences, resources and started intents.
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void payMethodTapCreatesOrderCaptchaIsCheckedAndPaymentAnswersUnpaid() {
		// Registers the number first if the server has no verified account for it.
		String phone = Users.login(server, "13900000001");
		AppRunner runner = new AppRunner(200);
		runner.open(new Intent(app, PayMethodListActivity.class));
		final ListView list = (ListView) runner.find("method_listview");
		// The list fills only after the server's answer, so its adapter is polled.
		until(runner, new Users.Check() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(AppRunner.texts(list).contains("充值30元"));

		runner.click("paymethod_item_container");
		final AlertDialog captcha = captcha(runner);
		assertTrue(captcha.isShowing());
		// The tap created a new order, the last one in the server's list.
		AppServers.Order order = last(server.app().orders());
		assertEquals(phone, order.phone);
		assertEquals("10", order.money);

		((TextView) captcha.findViewById(id("verify_code"))).setText("wrong");
		// A wrong captcha keeps the dialog open with the error shown and the order unpassed.
		captcha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(runner, new Users.Check() {
			public boolean holds() {
				return AppRunner.texts(captcha.getWindow().getDecorView()).contains("验证码不正确!");
			}
		});
		assertTrue(captcha.isShowing());
		assertTrue(AppRunner.texts(captcha.getWindow().getDecorView()).contains("验证码不正确!"));
		assertFalse(order.captchaPassed);

		typeCaptcha(captcha);
		paid(runner);
		// The right captcha closes the dialog and marks the order passed.
		assertFalse(captcha.isShowing());
		assertTrue(order.captchaPassed);
		assertEquals("订单支付失败", AppRunner.lastToast());
	}

	@Test
	public void payPageRunsTheSameOrderPath() {
		// No user is logged in here; the order is still created.
		AppRunner runner = new AppRunner(200);
		runner.open(new Intent(app, PayPageActivity.class));
		int before = server.app().orders().size();
		runner.click("payOrder");
		AlertDialog captcha = captcha(runner);
		assertEquals(before + 1, server.app().orders().size());
		typeCaptcha(captcha);
		paid(runner);
		assertTrue(last(server.app().orders()).captchaPassed);
		assertEquals("订单支付失败", AppRunner.lastToast());
	}

	@Test
	public void payPageChecksTheCaptchaOffTheUiThreadAndKeepsItWhenTheServerIsGone() {
		AppRunner runner = new AppRunner(200);
		runner.open(new Intent(app, PayPageActivity.class));
		runner.click("payOrder");
		AlertDialog captcha = captcha(runner);
		final TextView hint = (TextView) captcha.findViewById(id("verify_error_hint"));
		// The server is stopped before the tap, so the captcha check can only fail on the network.
		server.stop();
		captcha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// what the screen shows right after the tap is handled, before any answer
		final String[] meanwhile = new String[1];
		// Queued on the main looper, this runs right after the click's own handling and records
		// the hint before any answer.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				meanwhile[0] = hint.getText().toString();
			}
		});
		until(runner, new Users.Check() {
			public boolean holds() {
				// Waits until that reading is taken and the hint has moved on from the checking
				// text.
				return meanwhile[0] != null && !"验证中……".equals(hint.getText().toString());
			}
		});
		assertEquals("验证中……", meanwhile[0]);
		assertEquals("网络连接失败或服务器更新中……", hint.getText().toString());
		assertTrue(captcha.isShowing());
	}

	/** In the start command's graphics mode, where decoding an ad file needs java.io opened to it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void adsAreFetchedThenShownOnSplashAndRotatedOnTheCallScreen() throws Exception {
		// A connected Wi-Fi network for the ad fetch.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
		// the dial code ##7975## asks for the ad update
		AppRunner.launch(new Intent(app, WelcomeActivity.class).setData(Uri.parse("tel:##7975##")), 300);
		// Robolectric records a started service without running it, so the test builds it and
		// delivers the start command itself.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GetAdService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(GetAdService.class, service).create().startCommand(0, 1);
		SharedPreferences ads = app.getSharedPreferences("ad_info", Context.MODE_PRIVATE);
		// Plain sleeps with no looper idling: the fetch has to finish on its own thread, with
		// old_ad written when it is done.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
				&& ads.getString("old_ad", "").length() == 0;) {
			Thread.sleep(50);
		}
		assertTrue(ads.getString("ad_message", "").contains("|splash.png|"));
		// update_date holds today's date in yyyy-MM-dd.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ads.getString("update_date", ""));
		assertFalse(ads.getString("old_ad", "").isEmpty());
		// the splash's line with its last field, the remark, left empty
		ads.edit().putString("ad_message", ads.getString("ad_message", "").replace("|启动页", "|")).commit();

		List<android.app.Activity> shown = AppRunner.launch(new Intent(app, WelcomeActivity.class), 300);
		// The first activity the launch shows is the splash screen.
		ImageView splash = (ImageView) shown.get(0).findViewById(id("splash"));
		// the ad server's splash is 240x400; the bundled one is smaller
		assertEquals(400, ((BitmapDrawable) splash.getDrawable()).getBitmap().getHeight());

		AppRunner runner = new AppRunner(0);
		runner.open(new Intent(app, CallingActivity.class));
		ImageView ad = (ImageView) runner.find("callWaitingImage");
		// every 2 s the next 240x60 text ad takes the place of the one shown
		android.graphics.Bitmap first = ((BitmapDrawable) ad.getDrawable()).getBitmap();
		// Advances the looper clock 2.1 s, just past one rotation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		android.graphics.Bitmap next = ((BitmapDrawable) ad.getDrawable()).getBitmap();
		// Compared by identity: a new bitmap object is in the view.
		assertTrue(next != first);
		assertEquals(60, next.getHeight());
		// Tapping the ad opens its link as an ACTION_VIEW intent.
		ad.performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://127.0.0.1:8765/", open.getDataString());

		// an image that the server lacks (404) leaves no file behind
		File missing = new File(app.getCacheDir(), "none.png");
		try {
			// Any IOException is ignored; only the file's absence is checked.
			new HttpClientHelper().downloadImage("http://127.0.0.1:8765/guolong/ad/none.png", missing.getPath());
		} catch (IOException e) {
		}
		assertFalse(missing.exists());
	}

	@Test
	public void adviceIsStoredForALoggedInUserAndRefusedWithNobodyLoggedIn() {
		AppRunner runner = new AppRunner(200);
		runner.open(new Intent(app, AdviceActivity.class));
		int before = server.app().advice().size();
		runner.run("advice_contact=qq 12345;advice_content=通话清晰;click:advice_submit_button");
		// With nobody logged in the refusal toast shows at once and nothing reaches the server.
		assertEquals("获取登录信息失败", AppRunner.lastToast());
		assertEquals(before, server.app().advice().size());

		String phone = Users.login(server, "13900000002");
		// Same fields still filled, submitted again now that a user is logged in.
		runner.run("click:advice_submit_button");
		toast(runner, "提交成功，感谢您的反馈");
		assertEquals("提交成功，感谢您的反馈", AppRunner.lastToast());
		AppServers.Advice advice = last(server.app().advice());
		assertEquals(phone, advice.phone);
		assertEquals("qq 12345", advice.contact);
		assertEquals("通话清晰", advice.message);
		// Submitting successfully closes the screen.
		assertTrue(runner.top().isFinishing());
	}

	@Test
	public void registerByRechargeCardRefusesAnUnknownCardAndTakesARegisteredOne() {
		final AppRunner runner = new AppRunner(200);
		runner.open(new Intent(app, RegisterActivity.class));
		// Card 70000001 with password 123456 is not yet known to the server.
		runner.run("phoneInput=13900000003;codeInput=70000001;passwordInput=123456;click:chongzhiButton");
		toast(runner, "充值卡卡号或密码不正确");
		assertEquals("充值卡卡号或密码不正确", AppRunner.lastToast());
		assertEquals(RegisterActivity.class, runner.top().getClass());

		server.registerCard("70000001", "123456", 30);
		// The card is now registered, so the same filled fields are submitted again.
		runner.run("click:chongzhiButton");
		until(runner, new Users.Check() {
			public boolean holds() {
				return runner.top() instanceof HomeTabActivity;
			}
		});
		assertEquals(HomeTabActivity.class, runner.top().getClass());
		SharedPreferences user = app.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// The new account's number is stored under "username" in the userinfo preferences.
		assertEquals("13900000003", user.getString("username", ""));
		// The card's password becomes the account's password.
		assertEquals("123456", server.account("13900000003").password);
	}

	@Test
	public void agentCodeStoresTheAgentsDetails() {
		AppRunner runner = new AppRunner(200);
		// The dial code comes as tel: data on the welcome screen; a known code stores the agent's
		// details in agent_info.
		runner.open(new Intent(app, WelcomeActivity.class).setData(Uri.parse("tel:**100**")));
		toast(runner, "更新数据成功");
		SharedPreferences agent = app.getSharedPreferences("agent_info", Context.MODE_PRIVATE);
		assertEquals("乐拨", agent.getString("品牌", null));
		assertEquals("4008001000", agent.getString("电话", null));
		assertEquals("乐拨通信", agent.getString("公司", null));
		assertEquals("更新数据成功", AppRunner.lastToast());

		runner = new AppRunner(200);
		// An unknown code stores nothing and shows the failure toast.
		runner.open(new Intent(app, WelcomeActivity.class).setData(Uri.parse("tel:**999**")));
		toast(runner, "更新数据失败");
		assertEquals("更新数据失败", AppRunner.lastToast());
	}

	@Test
	public void webViewLoadsItsPageAndKeepsLinksInside() {
		AppRunner runner = new AppRunner(300);
		runner.open(new Intent(app, WebViewActivity.class));
		WebView web = (WebView) runner.find("WebView01");
		assertEquals("https://www.portal.example/temp/static/app.html", shadowOf(web).getLastLoadedUrl());
		// Links return true from the client and load in the same view.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8765/"));
		assertEquals("http://127.0.0.1:8765/", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void moreScreenFeedbackRowGivesFeedbackTheUserAndUpdateRowChecks() {
		String phone = Users.login(server, "13900000004");
		AppRunner runner = new AppRunner(300);
		runner.open(new Intent(app, MoreActivity.class));
		runner.run("click:ll_suggest_wrapper");
		// The feedback row passes the logged-in phone under the contact key.
		assertEquals(phone, new FeedbackAgent(app).getUserInfo().getContact().get("电话"));
		runner.run("click:rl_update_wrapper");
		// This test sets no Wi-Fi network, so the update row answers with a toast.
		assertEquals("建议在WiFi下更新，节省流量。", AppRunner.lastToast());
	}

	/** Waits for the captcha dialog that the order's answer shows. */
	private AlertDialog captcha(AppRunner runner) {
		// Resolved once, outside the polled check.
		final int verify = id("verify_code");
		until(runner, new Users.Check() {
			public boolean holds() {
				// Only a showing dialog with a verify_code field counts, so another dialog is not
				// mistaken for the captcha.
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(verify) != null;
			}
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Waits for the payment's answer (the stand-in answers unpaid). */
	private static void paid(AppRunner runner) {
		toast(runner, "订单支付失败");
	}

	/** Waits for that toast, which ends a network job. */
	private static void toast(AppRunner runner, final String text) {
		until(runner, new Users.Check() {
			public boolean holds() {
				return text.equals(AppRunner.lastToast());
			}
		});
	}

	/** Lets the screens run until the check holds (a network answer has come), at most 20 s. */
	private static void until(final AppRunner runner, final Users.Check check) {
		// The boolean from Users.until is not used; a timeout shows up in the caller's next
		// assertion.
		Users.until(20000, new Users.Check() {
			public boolean holds() throws Exception {
				// Lets the screens handle what has arrived before each check.
				runner.run("wait:0");
				return check.holds();
			}
		});
	}

	/** Types the captcha that the pay server last showed (its digits are in the server's log). */
	private void typeCaptcha(AlertDialog captcha) {
		String code = null;
		for (String line : server.log()) {
			// Last matching line wins, the newest captcha; substring(8) drops the "captcha "
			// prefix, and code stays null if none is logged.
			if (line.startsWith("captcha ")) {
				code = line.substring(8);
			}
		}
		((TextView) captcha.findViewById(id("verify_code"))).setText(code);
		captcha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private int id(String name) {
		// Looks the id up by name at run time; 0 when the package has no such id.
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	private static <T> T last(List<T> list) {
		// Throws on an empty list.
		return list.get(list.size() - 1);
	}
}
