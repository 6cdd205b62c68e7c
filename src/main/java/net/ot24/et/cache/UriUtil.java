/*
 * Compares Uris with equals, treating two nulls as equal and one null as unequal.
 */
package net.ot24.et.cache;

import android.net.Uri;

public class UriUtil {

	public static boolean isSameUri(Uri uri, Uri toCompareUri) {
		if (uri == null && toCompareUri == null) {
			return true;

		} else if (uri == null || toCompareUri == null) {
			return false;
		}

		return uri.equals(toCompareUri);
	}

}
