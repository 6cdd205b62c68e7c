package com.cn.rennevel.view.adapter;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog.Calls;
import android.view.View;
import android.widget.ListView;

import com.cn.rennevel.R;
import com.cn.rennevel.calling.CallLogEntry;
import com.cn.rennevel.view.HomeTabActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Call log page (layout call): the phone's call log, newest first, in call_log_list. A row shows
 * the cached contact name (the number when there is none) and the number; tapping it dials the
 * number again (ContactListAdapter). The name also goes into remark, which ContactFilter matches.
 * The list is read again whenever the call log changes.
 */
public class CallPage {

	final HomeTabActivity activity;
	private final View rootView;
	private ListView listView;
	private ContactListAdapter adapter;

	public CallPage(HomeTabActivity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
	}

	public void init() {
		listView = (ListView) rootView.findViewById(R.id.call_log_list);
		adapter = new ContactListAdapter(activity);
		adapter.setContacts(loadCallLog());
		listView.setAdapter(adapter);
		// Calls made after the page was built (the call service writes them to the call log) show
		// as the log changes.
		activity.getContentResolver().registerContentObserver(Calls.CONTENT_URI, true,
				new ContentObserver(new Handler()) {
					@Override
					public void onChange(boolean selfChange) {
						adapter.setContacts(loadCallLog());
						adapter.notifyDataSetChanged();
						// while the pager has taken the page off, the list lays out again when it is back
						listView.requestLayout();
					}
				});
	}

	private List loadCallLog() {
		List entries = new ArrayList();
		String[] projection = new String[] { Calls._ID, Calls.CACHED_NAME, Calls.NUMBER,
				Calls.DATE, Calls.TYPE };
		Cursor cursor = activity.getContentResolver().query(Calls.CONTENT_URI, projection, null,
				null, Calls.DEFAULT_SORT_ORDER);
		if (cursor == null) {
			return entries;
		}
		while (cursor.moveToNext()) {
			String name = cursor.getString(1);
			String number = cursor.getString(2);
			CallLogEntry entry = new CallLogEntry();
			entry.setId(cursor.getInt(0));
			entry.setName(name != null && name.length() > 0 ? name : number);
			entry.setNumber(number);
			entry.setRemark(name != null ? name : "");
			entry.setCallTime(cursor.getLong(3));
			entry.setCallType(String.valueOf(cursor.getInt(4)));
			entries.add(entry);
		}
		cursor.close();
		return entries;
	}
}
