/*
 * Reads phone rows from the ContactsContract phone data table, fetching contact id, display name
 * and number. queryPhones stores the column positions in the fields ContactProvider declares and
 * leaves the cursor on its first row, which ContactCache's loader relies on. queryByNumber runs a
 * loose digit match.
 */
package net.ot24.et.contacts;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;

import net.ot24.et.utils.D;

/**
 * following code uses ContactsContract
 * 
 */
public class ContactsContractProvider extends ContactProvider {
    /**
	 * columns to retrieve from query
	 */
	private String[] projection = new String[] {
			CommonDataKinds.Phone.CONTACT_ID,
			CommonDataKinds.Phone.DISPLAY_NAME,
			CommonDataKinds.Phone.NUMBER };

    public ContactsContractProvider(Context context){
        super(context);
    }

    @Override
	@TargetApi(5)
    public Cursor queryPhones() {
		Cursor cursor;

		Uri uri = CommonDataKinds.Phone.CONTENT_URI;

        long queryStart = System.currentTimeMillis();

        // No selection is given, so every phone row comes back, and a contact with two numbers
        // gives two rows.
        cursor = context.getContentResolver().query(uri, projection,
				null, null, null);
        if (null != cursor) {
            D.i("dTime1   =  "+(System.currentTimeMillis()-queryStart));

            idColumn = cursor
					.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID);
			nameColumn = cursor
					.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME);
			numberColumn = cursor
					.getColumnIndex(CommonDataKinds.Phone.NUMBER);
            D.i("dTime111   =  "+(System.currentTimeMillis()-queryStart));
			// Moves to the first row so the caller's do-while can read before moving on; on an
			// empty cursor this returns false, and the caller covers that by checking getCount.
			cursor.moveToFirst();
            D.i("dTime111111   =  "+(System.currentTimeMillis()-queryStart));
		}
		return cursor;
	}

	@Override
	@TargetApi(5)
	public String getContactUri(String contactId) {

		// Builds the Contacts URI for the contact id; parseLong throws on a non-numeric id.
		Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI,
				Long.parseLong(contactId));
		return uri.toString();
	}

	@Override
	@TargetApi(5)
	public Cursor queryByNumber(String number) {
		char[] digits = number.toCharArray();

		StringBuilder pattern = new StringBuilder();
		// Puts a wildcard around every digit, so "123" becomes "%1%2%3%" and a stored "1-2 3" or
		// "+123" matches. The pattern is passed as a ? argument, not spliced into the SQL.
		for (char digit : digits) {
			pattern.append("%" + digit);
		}
		pattern.append("%");

		return context.getContentResolver().query(
				CommonDataKinds.Phone.CONTENT_URI,
				projection,
				CommonDataKinds.Phone.NUMBER + " LIKE ?",
				new String[] { pattern.toString() }, null);
	}
}
