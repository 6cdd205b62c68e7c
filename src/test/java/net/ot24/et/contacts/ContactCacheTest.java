package net.ot24.et.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import net.ot24.et.AppComponents;
import net.ot24.et.core.NetworkMode;
import net.ot24.et.db.EtSetting;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.entity.User;

/**
 * The SDK's contacts cache over the phone's contacts. One test a JVM: the cache is one per
 * process, and a load that an earlier test's app began would still count as running.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactCacheTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Each pass moves the main looper 100 ms forward and then sleeps 20 ms of real time, so the
	 * app's own threads can progress between passes; ms is wall-clock time, not looper time.
	 */
	private static void idle(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** The phone's contacts and call log. */
	public static class PhoneProvider extends ContentProvider {
		/**
		 * The list is static so the test can read inserts made through the instance Robolectric
		 * created; it is never cleared, so readers take the last element.
		 */
		static final List<ContentValues> calls = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String order) {
			// The cursor's columns are the caller's projection; a query under any other authority,
			// such as the call log, gets an empty cursor.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.getAuthority().equals(ContactsContract.AUTHORITY)) {
				addRow(cursor, projection, "7", "张三", "138-0013-8000");
				// A row with an empty name, which the test expects to sort first.
				addRow(cursor, projection, "8", "", "137-0000-0000");
				addRow(cursor, projection, "9", "李四", "+86 139 0000 0000");
			}
			return cursor;
		}

		private static void addRow(MatrixCursor cursor, String[] projection, String id,
				String name, String number) {
			List<Object> row = new ArrayList<Object>();
			for (String column : projection) {
				// A column that is neither the contact id nor the display name is filled with the
				// number, whatever its name.
				row.add(column.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID) ? id
						: column.equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
								? name : number);
			}
			cursor.addRow(row);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			calls.add(values);
			// The returned uri ends in the running count, so the first insert gives the uri
			// followed by /1.
			return Uri.withAppendedPath(uri, String.valueOf(calls.size()));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactsLoadWithPinyinAndACallToOneIsLoggedUnderItsName() throws Exception {
		Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhoneProvider.class, CallLog.AUTHORITY);
		// FriendSync's reload; one asked for while app start's load still runs is dropped.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
				&& AppComponents.contactCache.findContact("13800138000") == null;) {
			// Asks for a reload on every pass, because a reload requested while the start-up load
			// is still running is dropped; stops once the contact is found or 20 s pass.
			AppComponents.contactCache.refreshFriends(app());
			idle(100);
		}
		ContactEntity zhang = AppComponents.contactCache.findContact("13800138000");
		assertEquals("张三", zhang.getName());
		assertEquals("zhang san", zhang.getPinyin());
		assertEquals("Z", zhang.getLetter());
		assertEquals("李四", AppComponents.contactCache.findContact("+8613900000000").getName());
		assertEquals("", AppComponents.contactCache.findContact("13700000000").getName());
		assertNull(AppComponents.contactCache.findContact("13800138001"));
		// Sorted by pinyin: the one without a name, then li si before zhang san.
		List<?> all = AppComponents.contactCache.getSnapshot();
		assertEquals("李四", ((ContactEntity) all.get(1)).getName());

		// A callback call to Zhang's number, ended: the call log names him.
		User user = new User();
		user.setUid("10000001");
		AppComponents.entityStore.save(user);
		// The call service runs as this saved user.
		EtSetting.setUid("10000001");
		Intent call = new Intent(app(), CallBaseService.class).putExtra("phones", "13800138000")
				.putExtra("isCaller", true).putExtra("callTactics", NetworkMode.noUse.ordinal());
		ServiceController<CallBaseService> service = Robolectric.buildService(
				CallBaseService.class, call).create().startCommand(0, 1);
		idle(500);
		// Destroying the service ends the call; the newest insert is then that call's log entry.
		service.destroy();
		ContentValues logged = PhoneProvider.calls.get(PhoneProvider.calls.size() - 1);
		assertEquals("13800138000", logged.getAsString(CallLog.Calls.NUMBER));
		assertEquals("张三", logged.getAsString(CallLog.Calls.CACHED_NAME));
	}
}
