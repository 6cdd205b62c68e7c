/*
 * Typed static getters and setters over the Settings key-value store, one pair per preference.
 * Each getter passes the matching constant as the default returned when its key has no stored
 * value. The constants themselves never change; only Settings holds what was saved.
 */
package net.ot24.et.db;

import net.ot24.et.core.NetworkMode;

public class EtSetting {

	/**
	 * This default and firstStartAppToUploadLog are private, so callers reach them only through
	 * their getters, unlike the public defaults.
	 */
	private static final String loginNum = "0";
	public static final String pwd = "000000";
	public static final boolean etAppFirstInit = false;
	public static final String lastAppVer = "0.0.0";
	/**
	 * With no stored value, getUuid falls back to null rather than a string.
	 */
	public static final String uuid = null;
	public static final String session = "0";
	public static final String uid = "";
	private static final boolean firstStartAppToUploadLog = true;
	public static final int logTactics = -1;
	public static final String callAnswerMode = "normal";
	public static final boolean isLogFirstOnDestory = true;
	public static final NetworkMode callTactics = NetworkMode.auto;

	/**
	 * The mode is stored as its ordinal, so reordering the NetworkMode constants changes what a
	 * saved number means, and a number outside the current range makes values()[...] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static NetworkMode getCallTactics() {
		int modeValue = Settings.getInt("callTactics", callTactics.ordinal());

		return NetworkMode.values()[modeValue];

	}

	public static void setCallTactics(NetworkMode value) {
		Settings.putInt("callTactics", value.ordinal());
	}

	public static void setLoginNum(String value) {
		// The key "loingNum" is shared with getLoginNum; changing it in one place only would leave
		// saved values unreadable.
		Settings.putString("loingNum", value);
	}

	public static String getLoginNum() {
		return Settings.getString("loingNum", loginNum);
	}

	public static void setPwd(String value) {
		Settings.putString("pwd", value);
	}

	public static String getPwd() {
		return Settings.getString("pwd", pwd);
	}

	public static void setEtAppFirstInit(boolean value) {
		Settings.putBoolean("etAppFirstInit", value);
	}

	public static boolean isEtAppFirstInit() {
		return Settings.getBoolean("etAppFirstInit", etAppFirstInit);
	}

	public static void setLastAppVer(String value) {
		Settings.putString("lastAppVer", value);
	}

	public static String getLastAppVer() {
		return Settings.getString("lastAppVer", lastAppVer);
	}

	public static void setUuid(String value) {
		Settings.putString("uuid", value);
	}

	public static String getUuid() {
		return Settings.getString("uuid", uuid);
	}

	public static void setSession(String value) {
		Settings.putString("session", value);
	}

	public static String getSession() {
		return Settings.getString("session", session);
	}

	public static void setUid(String value) {
		Settings.putString("uid", value);
	}

	public static String getUid() {
		return Settings.getString("uid", uid);
	}

	public static void setFirstStartAppToUploadLog(boolean value) {
		Settings.putBoolean("firstStartAppToUploadLog", value);
	}

	public static boolean isFirstStartAppToUploadLog() {
		return Settings.getBoolean("firstStartAppToUploadLog",
				firstStartAppToUploadLog);
	}

	public static void setLogTactics(int value) {
		Settings.putInt("logTactics", value);
	}

	public static int getLogTactics() {
		return Settings.getInt("logTactics", logTactics);
	}

	public static void setCallAnswerMode(String value) {
		Settings.putString("callAnswerMode", value);
	}

	public static String getCallAnswerMode() {
		return Settings.getString("callAnswerMode", callAnswerMode);
	}

	public static void setLogFirstOnDestory(boolean value) {
		// The stored key keeps the "is" prefix, while the firstStartAppToUploadLog key does not,
		// so keys cannot be derived from method names.
		Settings.putBoolean("isLogFirstOnDestory", value);
	}

	public static boolean isLogFirstOnDestory() {
		return Settings.getBoolean("isLogFirstOnDestory", isLogFirstOnDestory);
	}

}
