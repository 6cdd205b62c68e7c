/*
 * Entry points for calling one or more numbers that pass through dispatchNumbersWithFlag. That
 * method splits a comma-separated string into a list for the subclass's dispatchList. Null or
 * blank input dispatches nothing; call and dispatchNumbers always send isVideo false and a null
 * callFrom.
 */
package net.ot24.et.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class NetworkDispatcher {

	public Context context;

	public NetworkDispatcher(Context context) {
		this.context = context;
	}

	/**
	 * Calls the numbers, comma separated, in the given mode.
	 */
	public void call(String phones, NetworkMode networkMode) {
		dispatchNumbers(phones, networkMode);
	}

	public void dispatchNumbers(String phones, NetworkMode networkMode) {
		dispatchNumbersWithFlag(phones, networkMode, false, null);
	}

	/**
	 * 以逗号分隔号码,转为列表后交给 dispatchList
	 * 
	 * @param phones
	 *            号码,逗号分隔
	 */
	public void dispatchNumbersWithFlag(String phones, NetworkMode networkMode,
			boolean isVideo, String callFrom) {
		if (phones != null && !phones.trim().equals("")) {
			// Entries are not trimmed, and trailing empty pieces are dropped by String.split. For
			// example, "123, 456,," becomes ["123", " 456"].
			String[] phonesArray = phones.split(",");
			List<String> phoneList = new ArrayList<String>();
			for (String phone : phonesArray) {
				phoneList.add(phone);
			}
			dispatchList(phoneList, networkMode, isVideo, callFrom);
		}
	}

	/**
	 * @param phoneList
	 *            号码列表
	 */
	public abstract void dispatchList(List phoneList, NetworkMode networkMode,
			boolean isVideo, String callFrom);

}
