/*
 * Storage contract for chat sessions, messages and friends keyed by phone number; initChat takes
 * the Context, and toJsonArrays exports messages for a list of phones.
 */
package net.ot24.et.core;

import android.content.Context;

import java.util.Date;
import java.util.List;

import net.ot24.et.contacts.ContactEntity;
import net.ot24.et.entity.Friend;

import org.json.JSONArray;

public interface ChatStore {
	
	 void initChat(Context context);
	 
	ContactEntity getChatSession(String phone);

	void updateMessage(String to, int mtype, String mbody, Date sailDate, int sendmode);

	void saveMessage(String to, int mtype, String mbody, Date sailDate, int sendmode);

	JSONArray[] toJsonArrays(List<String> phonelist);

	void saveFriend(Friend friend);

	String getSelfNumber();
}
