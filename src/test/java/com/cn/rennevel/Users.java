package com.cn.rennevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import net.ot24.et.sdk.Ot24;
import stubserver.OperatorServer;

/**
 * For the tests that need a user logged in before their own job: logs in through the SDK as the
 * app's screens do, against the operator's stand-in server, and lets the app run meanwhile.
 */
public class Users {

	public interface Check {
		boolean holds() throws Exception;
	}

	/**
	 * Lets the main looper and the app's own threads run until the check holds or ms of real time
	 * pass; returns whether it holds.
	 */
	public static boolean until(long ms, Check check) {
		try {
			for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
				if (check.holds()) {
					return true;
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
			return check.holds();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Logs the phone in: a number not yet verified registers and logs in with the SMS code that
	 * the server's log shows, a verified one with its password. Returns the phone.
	 */
	public static String login(final OperatorServer server, final String phone) {
		OperatorServer.Account account = server.account(phone);
		if (account == null || !account.verified) {
			Ot24.register(phone, new Quiet());
			until(20000, new Check() {
				public boolean holds() {
					return server.account(phone) != null && server.account(phone).smsCode != null;
				}
			});
			account = server.account(phone);
		}
		Ot24.login(phone, account.verified ? account.password : account.smsCode, new Quiet());
		until(20000, new Check() {
			public boolean holds() {
				return phone.equals(Ot24.getUser().getPhone()) && !Ot24.getUser().getUid().equals("");
			}
		});
		assertEquals(phone, Ot24.getUser().getPhone());
		assertFalse("logged in", Ot24.getUser().getUid().equals(""));
		return phone;
	}

	/** A caller that leaves the answer to what the test checks. */
	public static class Quiet extends Ot24.Ot24BaseCallBackListener {
		public void onSuccess(String msg) {
		}

		public void onError(String code, String msg, String label) {
		}

		public void onCanceled() {
		}
	}
}
