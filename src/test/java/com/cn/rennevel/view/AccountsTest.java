/*
 * Drives the account screens end to end under Robolectric against an OperatorServer started on
 * port 8765 before each test, checking both what the screens show and what the server then holds.
 * Each test takes a fresh number from newPhone, starts logged out, and acts through AppRunner step
 * strings; request runs the steps, then blocks until the server's log records an answer for the
 * expected method and the background tasks have settled. Server results are read back from
 * server.log() lines and server.account(phone), screen results through AppRunner's dialog and
 * toast helpers. Tests that need an existing user call loggedIn, which walks the registration
 * screens.
 */
package com.cn.rennevel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.cn.rennevel.AppRunner;
import com.cn.rennevel.MainActivity;
import com.cn.rennevel.R;
import com.cn.rennevel.Users;

import net.ot24.et.sdk.Ot24;
import net.ot24.voip.VoipService;
import stubserver.OperatorServer;

/**
 * The account jobs as a user does them, against the operator's stand-in server: register with the
 * SMS code from the server's log, log in and out, find and change the password, the packages, a
 * recharge card and the SDK demo screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * Counter folded into each new number so two numbers made in the same millisecond still
	 * differ; it is static, so it keeps growing across every test in the class.
	 */
	private static int serial;
	private OperatorServer server;

	@Before
	public void setUp() throws Exception {
		server = OperatorServer.start(8765);
		// HomeTabActivity binds the voice service, as the system would hand it over
		VoipService voip = Robolectric.setupService(VoipService.class);
		// Hands the service's own binder to any bindService for that component, so the screen that
		// binds it gets a live connection.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), VoipService.class), voip.onBind(null));
		// Clears any user left by an earlier test; tests that need one log in themselves.
		Ot24.logout();
	}

	/** A mobile number no test has used yet. */
	private static String newPhone() {
		// Example: at a clock of ...1234567 ms with serial now 1, 1234567 % 10000 = 4567, giving
		// "136" + "4567" + "0001" = "13645670001", eleven digits while serial stays below 10000.
		return String.format("136%04d%04d", System.currentTimeMillis() % 10000, ++serial);
	}

	private static AppRunner open(Class<?> screen) {
		// The runner's wait argument, the same one the start command reads from -Dwait, kept short
		// here.
		AppRunner runner = new AppRunner(500);
		runner.open(new Intent(RuntimeEnvironment.getApplication(), screen));
		return runner;
	}

	/**
	 * Counts log lines that begin "method -> ", one per request of that method the server
	 * answered; two "reg.manu -> ..." lines give 2.
	 */
	private int count(String method) {
		int n = 0;
		for (String line : server.log()) {
			n += line.startsWith(method + " -> ") ? 1 : 0;
		}
		return n;
	}

	/** Runs the steps, waits until the server has answered that method, then follows the screens. */
	private void request(AppRunner runner, String steps, String method) {
		// Baseline taken before the steps run, so only requests these steps cause are counted.
		int before = count(method);
		runner.run(steps);
		// Polls in 50 ms rounds for up to 20 s of real time; each round also runs the main looper
		// so the screen's callbacks are not stuck behind the wait.
		for (long end = System.currentTimeMillis() + 20000; count(method) == before
				&& System.currentTimeMillis() < end;) {
			idle(50);
		}
		// Fails the test when the steps never reached the server within the 20 s.
		assertTrue(method + " not sent", count(method) > before);
		// the answer is on its way: the task that sent it posts it once done
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Up to 5 s more, until no AsyncTask is still running in the shared pool, since the answer
		// is delivered by the task that sent the request.
		for (long end = System.currentTimeMillis() + 5000; tasks.getActiveCount() > 0
				&& System.currentTimeMillis() < end;) {
			idle(20);
		}
		// A last short wait so the posted answer is handled and any screen it opens is shown
		// before the caller asserts.
		runner.run("wait:100");
	}

	private static void idle(long ms) {
		// Runs the main-thread tasks due within ms of looper time, then sleeps the same ms of real
		// time so the app's own threads, which the looper clock does not move, get to run too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Turns the interrupt into an unchecked exception so the callers need no throws
			// clause.
			throw new IllegalStateException(e);
		}
	}

	/** The last text the server "sent by SMS" to the phone with that word, e.g. "code". */
	private String sms(String phone, String word) {
		String found = null;
		// matches() needs the whole line, e.g. "SMS to 13645670001: code 482913" yields "482913".
		Pattern p = Pattern.compile("SMS to " + phone + ": " + word + " (\\d+)");
		for (String line : server.log()) {
			Matcher m = p.matcher(line);
			// Keeps scanning so the last matching line wins, which is the newest code after a
			// resend; stays null if no line matches.
			found = m.matches() ? m.group(1) : found;
		}
		return found;
	}

	/** Registers the phone and logs in with the SMS code on the screens; returns the password. */
	private String loggedIn(String phone) {
		AppRunner runner = open(RegisterManuActivity.class);
		request(runner, "phoneView=" + phone + ";click:submitButton", "reg.manu");
		request(runner, "smsCodeInput=" + sms(phone, "code") + ";click:chongzhiButton", "login.hand");
		// Registration ends on the guide screen; checked before the password is read so a failed
		// login stops here.
		assertEquals(RegistedGguideActivity.class, runner.top().getClass());
		// The user never types a password on these screens, so it is taken from the server's
		// account.
		return server.account(phone).password;
	}

	private static String text(AppRunner runner, String id) {
		return ((TextView) runner.find(id)).getText().toString();
	}

	private static TextView row(ListView list, int position, int id) {
		// Measuring and laying out the list at 480x4000 makes it create child views for its rows;
		// at that height the children start with row 0, so position maps straight to a child
		// index.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return (TextView) list.getChildAt(position).findViewById(id);
	}

	private static String dialog() {
		List<String> texts = AppRunner.dialogTexts();
		// An empty string when no dialog is up, so the contains checks fail with a readable
		// message instead of a null pointer.
		return texts == null ? "" : texts.toString();
	}

	@Test
	public void registerLogsInWithTheSmsCodeThenGuideThenHome() {
		String phone = newPhone();
		AppRunner runner = open(RegisterManuActivity.class);
		request(runner, "phoneView=" + phone + ";click:submitButton", "reg.manu");
		assertEquals(RegisterSmsValidateActivity.class, runner.top().getClass());
		// The SMS screen receives the number as the "phone" extra.
		assertEquals(phone, runner.top().getIntent().getStringExtra("phone"));
		request(runner, "smsCodeInput=" + sms(phone, "code") + ";click:chongzhiButton", "login.hand");
		assertEquals(RegistedGguideActivity.class, runner.top().getClass());
		// The SDK's user now carries the uid the server gave the account.
		assertEquals(server.account(phone).uid, Ot24.getUser().getUid());
		runner.run("click:btn_starts");
		assertEquals(HomeTabActivity.class, runner.top().getClass());
	}

	@Test
	public void smsScreenCountsDownThenResendsANewCodeAndOnlyThatLogsIn() {
		String phone = newPhone();
		AppRunner runner = open(RegisterManuActivity.class);
		request(runner, "phoneView=" + phone + ";click:submitButton", "reg.manu");
		String first = sms(phone, "code");
		// After 3 s the hint must show a countdown of 50 to 59; the \D on both sides keeps a
		// number such as 150 from matching.
		runner.run("wait:3000");
		assertTrue(text(runner, "hintView"), text(runner, "hintView").matches(".*\\D5[0-9]\\D.*"));
		assertEquals(View.VISIBLE, runner.find("phoneLayout").getVisibility());
		// Past the full countdown the screen swaps the number row for the resend row.
		runner.run("wait:60000");
		assertEquals(View.GONE, runner.find("phoneLayout").getVisibility());
		assertEquals(View.VISIBLE, runner.find("codeLayout").getVisibility());
		// Resending goes back to reg.manu, and the number row returns.
		request(runner, "click:resendView", "reg.manu");
		assertEquals(View.VISIBLE, runner.find("phoneLayout").getVisibility());
		assertEquals(View.GONE, runner.find("codeLayout").getVisibility());
		String second = sms(phone, "code");
		request(runner, "smsCodeInput=" + first + ";click:chongzhiButton", "login.hand");
		// The server may give the same code again; only when the two codes differ is the first one
		// refused, and button2 dismisses that dialog.
		if (!first.equals(second)) {
			assertTrue(dialog(), dialog().contains("验证码不正确"));
			runner.run("click:android:button2");
		}
		request(runner, "smsCodeInput=" + second + ";click:chongzhiButton", "login.hand");
		assertEquals(RegistedGguideActivity.class, runner.top().getClass());
	}

	@Test
	public void fieldRulesShowTheFieldsErrorAndSendNothing() {
		AppRunner runner = open(RegisterManuActivity.class);
		// Any request would add a log line, so an unchanged size at the end proves every case
		// stopped on the screen.
		int sent = server.log().size();
		runner.run("phoneView=;click:submitButton");
		assertNotNull(((TextView) runner.find("phoneView")).getError());
		runner.run("phoneView=12345;click:submitButton");
		assertNotNull(((TextView) runner.find("phoneView")).getError());
		assertEquals(RegisterManuActivity.class, runner.top().getClass());

		runner = open(Login.class);
		// Ten digits, one short of a mobile number.
		runner.run("et_login_phone=1380013800;et_user_pwd=secret1;click:btn_user_login");
		assertNotNull(((TextView) runner.find("et_login_phone")).getError());
		// a password shorter than six characters is refused on the screen
		runner.run("et_login_phone=13800138000;et_user_pwd=x;click:btn_user_login");
		assertNotNull(((TextView) runner.find("et_user_pwd")).getError());

		runner = open(GetPwdActivity.class);
		// Eleven digits that do not start with 1.
		runner.run("et_account_input=23800138000;click:btn_user_submit");
		assertNotNull(((TextView) runner.find("et_account_input")).getError());
		assertEquals(sent, server.log().size());
	}

	@Test
	public void loginWithPasswordOpensHomeAndShowsTheLoadingPopupMeanwhile() {
		String phone = newPhone();
		String password = loggedIn(phone);
		Ot24.logout();
		AppRunner runner = open(Login.class);
		// Fields are filled without the tap so the click below can be made directly and the popup
		// caught before any answer arrives.
		runner.run("et_login_phone=" + phone + ";et_user_pwd=" + password);
		Login login = (Login) runner.top();
		runner.find("btn_user_login").performClick();
		// The latest popup window at this point is the loading popup the click opened.
		PopupWindow loading = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(loading.isShowing());
		// Empty steps: only the wait for the login answer.
		request(runner, "", "login.hand");
		// The popup is gone once the answer has been handled.
		assertFalse(loading.isShowing());
		// dismissing it again, with no popup left, does nothing
		login.loadingPopup.dismissLoading();
		assertEquals(HomeTabActivity.class, runner.top().getClass());
		assertEquals(server.account(phone).uid, Ot24.getUser().getUid());
	}

	@Test
	public void accountErrorsShowTheServersReasonAndOfferTheOtherScreen() {
		String phone = newPhone();
		loggedIn(phone);
		// registering an existing account (201) offers Login
		AppRunner runner = open(RegisterManuActivity.class);
		request(runner, "phoneView=" + phone + ";click:submitButton", "reg.manu");
		assertTrue(dialog(), dialog().contains("该号码已注册"));
		// button1 is the dialog's positive button, the one that leads to the other screen.
		runner.run("click:android:button1");
		assertEquals(Login.class, runner.top().getClass());

		// a wrong password shows the server's reason; an unknown number (301) offers Register
		request(runner, "et_login_phone=" + phone + ";et_user_pwd=wrong-password;click:btn_user_login",
				"login.hand");
		assertTrue(dialog(), dialog().contains("密码不正确"));
		runner.run("click:android:button2");
		assertEquals(Login.class, runner.top().getClass());

		// A new number the server has never seen.
		request(runner, "et_login_phone=" + newPhone() + ";et_user_pwd=secret1;click:btn_user_login", "login.hand");
		assertTrue(dialog(), dialog().contains("该号码尚未注册"));
		runner.run("click:android:button1");
		assertEquals(RegisterManuActivity.class, runner.top().getClass());

		// the SMS code screen shows the server's reason for any code, not only a wrong one (206)
		runner.open(new Intent(RuntimeEnvironment.getApplication(), RegisterSmsValidateActivity.class)
				.putExtra("phone", newPhone()));
		request(runner, "smsCodeInput=123456;click:chongzhiButton", "login.hand");
		assertTrue(dialog(), dialog().contains("该号码尚未注册"));
	}

	@Test
	public void forgottenPasswordArrivesInTheLogAndLogsIn() {
		String phone = newPhone();
		String old = loggedIn(phone);
		// Logged out so the new password is used on the Login screen, not a session.
		Ot24.logout();
		AppRunner runner = open(Login.class);
		runner.run("click:login_forgot_pwd");
		assertEquals(GetPwdActivity.class, runner.top().getClass());
		request(runner, "et_account_input=" + phone + ";click:btn_user_submit", "pwd.find");
		assertTrue(dialog(), dialog().contains("请注意查收短信"));
		String password = sms(phone, "password");
		// The server issues a new password rather than resending the old one.
		assertFalse(old.equals(password));

		runner = open(Login.class);
		request(runner, "et_login_phone=" + phone + ";et_user_pwd=" + password + ";click:btn_user_login",
				"login.hand");
		assertEquals(HomeTabActivity.class, runner.top().getClass());
	}

	@Test
	public void modifyPasswordChangesItOnTheServerThenOpensLogin() {
		String phone = newPhone();
		String old = loggedIn(phone);
		AppRunner runner = open(ModifyPwdActivity.class);
		// The screen fills the old password field from the stored login.
		assertEquals(old, text(runner, "et_old_pwd"));
		// The mismatch is caught on the screen, before any pwd.change request.
		runner.run("et_new_pwd=abcdef1;et_confirm_pwd=abcdef2;click:btn_user_submit");
		assertTrue(dialog(), dialog().contains("两次输入的密码不一致"));
		runner.run("click:android:button2");
		// Only the confirmation is retyped; the new password field still holds abcdef1.
		request(runner, "et_confirm_pwd=abcdef1;click:btn_user_submit", "pwd.change");
		assertTrue(dialog(), dialog().contains("密码修改成功"));
		assertEquals("abcdef1", server.account(phone).password);
		runner.run("click:android:button2");
		assertEquals(Login.class, runner.top().getClass());
	}

	@Test
	public void logoutForgetsTheAccountAndOpensRegister() {
		String phone = newPhone();
		loggedIn(phone);
		AppRunner runner = open(Login.class);
		runner.run("click:btn_user_logout");
		assertEquals(RegisterManuActivity.class, runner.top().getClass());
		// An empty uid is how the SDK shows nobody logged in.
		assertEquals("", Ot24.getUser().getUid());
		// a request now is refused by the server: the SDK's own dialog leads to Login
		runner = open(BalanceActivity.class);
		// Waits up to 20 s for a dialog without failing here; the assertion below reports a
		// missing one.
		for (long end = System.currentTimeMillis() + 20000; AppRunner.dialogTexts() == null
				&& System.currentTimeMillis() < end;) {
			idle(50);
		}
		assertTrue(dialog(), dialog().contains("登录已失效"));
		runner.run("click:android:button1");
		assertEquals(Login.class, runner.top().getClass());
	}

	@Test
	public void balanceListsThePackagesAndTickingOneSelectsItForCalls() {
		String phone = newPhone();
		loggedIn(phone);
		AppRunner runner = open(BalanceActivity.class);
		// Needs both the package.get answer and a filled list; the timeout fails inside the loop.
		for (long end = System.currentTimeMillis() + 20000; count("package.get") == 0
				|| ((ListView) runner.find("balance_package_listview")).getCount() == 0; ) {
			assertTrue(System.currentTimeMillis() < end);
			idle(50);
		}
		ListView list = (ListView) runner.find("balance_package_listview");
		assertEquals(View.GONE, runner.find("balance_loading_layout").getVisibility());
		// the account's own balance, the server's two packages, the VIP offer
		assertEquals(4, list.getCount());
		// Row 2 shows the server's second package (index 1) because row 0 is the account's
		// balance.
		assertTrue(row(list, 2, R.id.package_info).getText().toString()
				.contains(server.account(phone).packages.get(1).name));
		row(list, 2, R.id.package_check).performClick();
		assertEquals(server.account(phone).packages.get(1).pid, Ot24.getNowSelectCallPackageId());
		assertTrue(((CheckBox) row(list, 2, R.id.package_check)).isChecked());
		// Ticking a row clears the others: only one package is selected for calls.
		assertFalse(((CheckBox) row(list, 1, R.id.package_check)).isChecked());
		// the VIP row is sold elsewhere: a notice, and the selection stays
		row(list, 3, R.id.package_check).performClick();
		assertTrue(dialog(), dialog().contains("代售点"));
		assertEquals(server.account(phone).packages.get(1).pid, Ot24.getNowSelectCallPackageId());
	}

	@Test
	public void rechargeCardIsRefusedUnlessRegisteredThenCreditsTheBalance() {
		String phone = newPhone();
		loggedIn(phone);
		// The card number comes from the phone, 15 characters, so each test's card is new to the
		// server.
		String card = "9" + phone + "123";
		AppRunner runner = open(RechageCardActivity.class);
		request(runner, "et_num=" + card + ";et_password=1234567890;click:btn_user_recharge", "pay.card");
		assertTrue(dialog(), dialog().contains("充值卡卡号或密码不正确"));
		runner.run("click:android:button2");
		// After the card is registered the fields are still filled, so tapping again retries the
		// same card.
		server.registerCard(card, "1234567890", 50);
		request(runner, "click:btn_user_recharge", "pay.card");
		assertTrue(dialog(), dialog().contains("充值成功"));
		// Balance is compared as a double within 0.001.
		assertEquals(50, server.account(phone).balance, 0.001);
		runner.run("click:android:button2");
		runner.run("et_num=12345;et_password=1234567890;click:btn_user_recharge");
		// Asserted after run, not request: this dialog comes without waiting on a pay.card answer.
		assertTrue(dialog(), dialog().contains("不支持的卡"));
		// leaving the screen before the answer cancels the recharge: no dialog follows
		runner.run("click:android:button2;et_num=" + card);
		runner.find("btn_user_recharge").performClick();
		runner.run("back");
		// dialogTexts is null when no dialog was shown after leaving.
		assertNull(dialog(), AppRunner.dialogTexts());
	}

	@Test
	public void sdkDemoButtonsEachShowTheServersAnswer() {
		// The number MainActivity's demo buttons use, as the toast below shows.
		String demo = "010555010001";
		// A card for the recharge button to spend.
		server.registerCard("1111111111", "2222222222", 20);
		AppRunner runner = open(MainActivity.class);
		request(runner, "click:registerButton", "reg.manu");
		assertEquals("onSuccess:验证码已发送至" + demo, AppRunner.lastToast());
		request(runner, "click:loginButton", "login.hand");
		// Logging in before the demo account has its code gives code 206.
		assertTrue(AppRunner.lastToast(), AppRunner.lastToast().startsWith("code:206"));
		// the demo's account logs in with its SMS code
		Ot24.login(demo, server.account(demo).smsCode, new Users.Quiet());
		// Empty steps: waits for the login started through the SDK above.
		request(runner, "", "login.hand");
		String uid = server.account(demo).uid;
		request(runner, "click:getBalanceButton", "user.get");
		assertTrue(text(runner, "statusView").startsWith("uid" + uid + "___Balance:"));
		request(runner, "click:rechargeButton", "pay.card");
		assertTrue(AppRunner.lastToast(), AppRunner.lastToast().startsWith("onSuccess:充值成功"));
		request(runner, "click:getCallPackageButton", "package.get");
		assertTrue(AppRunner.lastToast(), AppRunner.lastToast().contains("套餐名：包月畅聊套餐"));
		request(runner, "click:findPasswordButton", "pwd.find");
		assertEquals("onSuccess:请求成功，请注意查收短信", AppRunner.lastToast());
		request(runner, "click:updateButton", "pwd.change");
		// The password change is refused with code 302.
		assertTrue(AppRunner.lastToast(), AppRunner.lastToast().startsWith("code:302"));
		runner.run("click:getUserButton");
		// No request is waited for here, yet the same uid appears, so this button shows the user
		// the SDK already holds.
		assertTrue(text(runner, "statusView").startsWith("uid" + uid + "___Balance:"));
	}
}
