/*
 * Picks the contact source. create returns the ContactsContract-based provider when
 * DeviceUtil.supportsContactsContract() is true and the legacy one otherwise, and each subclass's
 * queryPhones sets the three column indexes.
 */
package net.ot24.et.contacts;

import android.content.Context;
import android.database.Cursor;

public abstract class ContactProvider {
	protected Context context;

	/** index for an specified column */
	public int idColumn;
	public int nameColumn;
	public int numberColumn;

    public ContactProvider(Context context) {
		this.context = context;
	}

	public static ContactProvider create(Context context) {
		return DeviceUtil.supportsContactsContract() ? new ContactsContractProvider(context)
				: new LegacyContactProvider(context);
	}

	/**
	 * Callers read the column fields only after this returns a non-null cursor, because this call
	 * is what sets them.
	 */
	abstract public  Cursor queryPhones();

	abstract public String getContactUri(String contactId);

	abstract public Cursor queryByNumber(String number);

}
