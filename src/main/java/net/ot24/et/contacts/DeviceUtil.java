package net.ot24.et.contacts;

import android.os.Build;

class DeviceUtil {

	/**
	 * ContactsContract came with API level 5; older platforms have only the legacy provider.
	 */
	static boolean supportsContactsContract() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	}

	private DeviceUtil() {
	}
}
