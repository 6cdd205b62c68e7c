/*
 * Looks up the proxy host of the device's preferred APN by querying the telephony carriers content
 * provider and reading the "proxy" column of the first row. It returns that value trimmed, or an
 * empty string when there is no cursor, no row or a null value.
 */
package net.ot24.et.http;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * get proxy of the preferred APN
 *
 */
public class ApnProxy
{

	private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
   public static String getPreferredProxy(Context context)
   {
        //get preferred apn from db
    	Cursor cursor = context.getContentResolver().
         query(PREFERRED_APN_URI, null, null, null, null);
        String result = "";
        if (cursor!=null) {
         cursor.moveToFirst();
         if (cursor.isAfterLast()==false) {
          result = cursor.getString(cursor.getColumnIndex("proxy"));
			if(result == null) {
				result = "";
			}
        }
         cursor.close();
      }

        return result.trim();
   }
}
