/*
 * Performs the same phone-row reads with the legacy Contacts provider, for devices where
 * ContactProvider.create finds ContactsContract unsupported. queryPhones fills the column fields
 * and moves to the first row, as ContactsContractProvider does.
 */
package net.ot24.et.contacts;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

/**
 * following code uses the legacy Contacts Provider
 * 
 */
public class LegacyContactProvider extends ContactProvider {

	/**
	 * columns to retrieve from query
	 */
	String[] projection = new String[] { "",
			Contacts.PeopleColumns.DISPLAY_NAME, Contacts.PhonesColumns.NUMBER };

	public LegacyContactProvider(Context context) {
		super(context);
	}

	@Override
	public Cursor queryPhones() {
		Cursor cursor;

		Uri uri = Contacts.Phones.CONTENT_URI;

		cursor = context.getContentResolver().query(uri, projection,
				null, null, null);
		if (null != cursor) {
			idColumn = cursor.getColumnIndex("");
			nameColumn = cursor
					.getColumnIndex(Contacts.PeopleColumns.DISPLAY_NAME);
			numberColumn = cursor.getColumnIndex(Contacts.PhonesColumns.NUMBER);
			cursor.moveToFirst();
		}
		return cursor;
	}

	@Override
	public String getContactUri(String contactId) {

		// The URI is built on the Phones table, using the id read from the row.
		Uri uri = ContentUris.withAppendedId(Contacts.Phones.CONTENT_URI,
				Long.parseLong(contactId));
		return uri.toString();
	}

	@Override
	public Cursor queryByNumber(String number) {
		// Unlike ContactsContractProvider, the number is matched as one unbroken substring: "123"
		// becomes "%123%", so a stored "1-23" does not match. The query runs against People.
		return context.getContentResolver().query(
				Contacts.People.CONTENT_URI,
				projection,
				Contacts.PhonesColumns.NUMBER + " LIKE ?",
				new String[] { "%" + number + "%" }, null);
	}
}
