/*
 * Connection settings for the push client: host, user, password, token and topic. They are kept in
 * default shared preferences under _push_ keys, and the class is Serializable so it can travel in
 * an Intent bundle. The topics actually subscribed are tracked separately so RunState can
 * unsubscribe them later.
 */
package net.ot24.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.Serializable;

import net.ot24.util.PhoneUtils;

public final class PushProfile implements Serializable {

	String host = "";
	String user = "";
	String pwd = "";
	String token = "";
	String topic = "";
	
	/**
	 * Null until updateTopics runs after a successful subscribe; it is neither saved to
	 * preferences nor compared by differsFrom.
	 */
	String[] subscribedTopics = null;

	public String getHost() {
		return host;
	}

	public void loadFromPreferences(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		host = prefs.getString("_push_host", "");
		user = prefs.getString("_push_user", "");
		pwd = prefs.getString("_push_pwd", "");
		token = prefs.getString("_push_token", "");
		topic = prefs.getString("_push_topic", "");
	}

	/**
	 * True when any of the five saved fields differs; other must not be null.
	 */
	public boolean differsFrom(PushProfile other) {
		return !PhoneUtils.isEqual(host, other.host)
				|| !PhoneUtils.isEqual(user, other.user)
				|| !PhoneUtils.isEqual(pwd, other.pwd)
				|| !PhoneUtils.isEqual(token, other.token)
				|| !PhoneUtils.isEqual(topic, other.topic);
	}

	public String getUser() {
		return user;
	}

	public void saveToPreferences(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("_push_host", host);
		editor.putString("_push_user", user);
		editor.putString("_push_pwd", pwd);
		editor.putString("_push_token", token);
		editor.putString("_push_topic", topic);
		// commit writes synchronously, so the values are stored by the time this returns.
		editor.commit();
	}

	public String getPassword() {
		return pwd;
	}

	public String getToken() {
		return token;
	}

	public String getTopic() {
		return topic;
	}

	public String[] getTopicArray() {
		return new String[] { topic };
	}
	
	public void updateTopics(){
		subscribedTopics = new String[] { topic };
	}

	public String[] getSubscribedTopics() {
		return subscribedTopics;
	}
}
