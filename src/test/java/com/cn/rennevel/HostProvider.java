package com.cn.rennevel;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.robolectric.Robolectric;

/**
 * The host phone's contacts and call log, which Robolectric has no provider for: rows kept as
 * inserted, a query sorted by the first column of its order, contacts/ID and delete by
 * contact_id. Shared by the tests and the start command.
 */
public class HostProvider extends ContentProvider {
	final List<ContentValues> rows = new ArrayList<ContentValues>();

	/** Installs the phone's contacts and call log providers, both empty. */
	public static void install() {
		Robolectric.setupContentProvider(HostProvider.class, "com.android.contacts");
		Robolectric.setupContentProvider(HostProvider.class, "call_log");
	}

	/** Adds a contact with one number to the phone's contacts, as the phone's own contacts app would. */
	public static void contact(Context context, long id, String name, String number) {
		ContentValues values = new ContentValues();
		values.put("contact_id", id);
		values.put("display_name", name);
		values.put("sort_key", sortKey(name));
		values.put("data1", number);
		values.put("lookup", "lookup" + id);
		context.getContentResolver().insert(Phone.CONTENT_URI, values);
	}

	/** The sort key that Android's contacts provider gives a name: each Chinese character after its pinyin. */
	static String sortKey(String name) {
		StringBuilder key = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyin != null && pinyin.length > 0) {
				key.append(key.length() > 0 ? " " : "").append(pinyin[0].replaceAll("[0-9]", "").toUpperCase()).append(' ');
			}
			key.append(c);
		}
		return key.toString();
	}

	public boolean onCreate() {
		return true;
	}

	public Uri insert(Uri uri, ContentValues values) {
		values.put("_id", rows.size() + 1);
		rows.add(values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, rows.size());
	}

	public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
		List<ContentValues> found = new ArrayList<ContentValues>();
		for (ContentValues row : rows) {
			if (!uri.getPath().startsWith("/contacts/") || row.getAsLong("contact_id") == ContentUris.parseId(uri)) {
				found.add(row);
			}
		}
		if (order != null) {
			final String key = order.split(" ")[0];
			final int sign = order.toLowerCase().endsWith("desc") ? -1 : 1;
			Collections.sort(found, new Comparator<ContentValues>() {
				public int compare(ContentValues a, ContentValues b) {
					return sign * a.getAsString(key).compareTo(b.getAsString(key));
				}
			});
		}
		MatrixCursor cursor = new MatrixCursor(columns);
		for (ContentValues row : found) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				values[i] = row.get(columns[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	public int delete(Uri uri, String selection, String[] args) {
		int before = rows.size();
		for (ContentValues row : new ArrayList<ContentValues>(rows)) {
			if (row.getAsLong("contact_id") == ContentUris.parseId(uri)) {
				rows.remove(row);
			}
		}
		return before - rows.size();
	}

	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	public String getType(Uri uri) {
		return null;
	}
}
