/*
 * Static getters and setters over the Settings key-value store, each tied to one fixed string key;
 * every getter passes a default that is returned while the key has never been written. On top of
 * the accessors inherited from EtSetting it adds an account reset: clearAccount writes fixed
 * values for uid, password and session, puts the three version keys back to their defaults and
 * then logs the call modules out through EtVoip. Loading the class reads a string resource through
 * Runtimes.getContext(), so that context must be available before AppSetting is first touched.
 */
package net.ot24.et.logic.db;

import net.ot24.et.db.EtSetting;
import net.ot24.et.db.Settings;
import net.ot24.et.logic.call.voip.EtVoip;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;

public class AppSetting extends EtSetting
{
	/**
	 * Evaluated once when the class is initialised, so the text follows the locale in effect at
	 * that moment and does not change afterwards.
	 */
	private final static String recommendText = Runtimes.getContext().getString(EtR.getStringId("recommend"));
	private static boolean recommendFlag = false;

	public static void setIdExist(String value)
	{
		Settings.putString("idExit", value);
	}
	
	public static void setAutoAnswer(boolean value)
	{
		Settings.putBoolean("autoAnswer", value);
	}

	public static void setAnswer(String value)
	{
		Settings.putString("answer", value);
	}

	/**
	 * Defaults to true, so auto answer counts as on until a false value is stored.
	 */
	public static boolean getAutoAnswer()
	{
		return Settings.getBoolean("autoAnswer", true);
	}

	public static void setCallSuccess(int value)
	{
		Settings.putInt("callSuccess", value);
	}

	public static int getCallSuccess()
	{
		// Returns 0 while no count has been stored.
		return Settings.getInt("callSuccess", 0);
	}

	public static String getAnswer()
	{
		// Defaults to "auto" until setAnswer has saved a value.
		return Settings.getString("answer", "auto");
	}

	public static void setAnswerNum(String value)
	{
		Settings.putString("answerNum", value);
	}

	public static String getAnswerNum()
	{
		return Settings.getString("answerNum", "");
	}

	public static void setStream(String value)
	{
		Settings.putString("stream", value);
	}

	public static String getStream()
	{
		// Kept as a string rather than an int; the default is "0".
		return Settings.getString("stream", "0");
	}

	public static void setAppUrl(String value)
	{
		Settings.putString("appUrl", value);
	}

	public static void setShowGuide(boolean value)
	{
		Settings.putBoolean("showGuide", value);
	}

	public static void setMigrate(String value)
	{
		Settings.putString("migrate", value);
	}

	public static void setSmsPaySafe(String value)
	{
		Settings.putString("smsPaySafe", value);
	}

	public static void setSmsPaySafeCheck(String value)
	{
		Settings.putString("smsPaySafeCheck", value);
	}

	public static void setCallLastBPhone(String value)
	{
		Settings.putString("callLastBPhone", value);
	}

	public static void setLoginNum2(String phone)
	{
		Settings.putString("loingNum", phone);
	}

	public static void setNewPrefView(boolean value)
	{
		Settings.putBoolean("newPrefView", value);
	}

	public static void setOldUserPayMsg(String value)
	{
		Settings.putString("oldUserPayMsg", value);
	}

	public static void setOldUserPayImageUrl(String value)
	{
		Settings.putString("oldUserPayImageUrl", value);
	}

	public static void setNewUserPayImageUrl(String value)
	{
		Settings.putString("newUserPayImageUrl", value);
	}

	public static void setNewUserPayMsg(String value)
	{
		Settings.putString("newUserPayMsg", value);
	}

	public static void setRecommendVer(String value)
	{
		Settings.putString("recommendVer", value);
	}

	public static void setAdUrl(String value)
	{
		Settings.putString("ADUrl", value);
	}

	public static void setAppVerTime(int value)
	{
		Settings.putInt("appVerTime", value);
	}

	public static void setAppHint(String value)
	{
		Settings.putString("appHint", value);
	}

	public static void setNewRecommend(boolean value)
	{
		Settings.putBoolean("isNewRecommend", value);
	}

	public static void setSmsWait(boolean value)
	{
		Settings.putBoolean("smsWait", value);
	}

	public static void setSmsPayMtMsg(String msg)
	{
		Settings.putString("smsPayMtMsg", msg);
	}

	public static void setSmsPayMtNum(String smsPayMtNum)
	{
		Settings.putString("smsPayMtNum", smsPayMtNum);
	}

	public static void setSmsPayOrder(String smsPayOrder)
	{
		Settings.putString("smsPayOrder", smsPayOrder);
	}

	public static void setSmsPayVer(String smsPayVer)
	{
		Settings.putString("smsPayVer", smsPayVer);
	}

	/**
	 * After this runs, the version getters return the same values they give when their keys were
	 * never written, and the call modules are logged out only after the account values and
	 * versions have already been overwritten.
	 */
	public static void clearAccount()
	{
		setUid("");
		setPwd("000000");
		setSession("0");
		resetVersions();
		EtVoip.logout();
	}

	public static String getAccountUid()
	{
		// Both account getters default to an empty string when nothing is stored.
		return Settings.getString("account_uid", "");
	}

	public static String getAccountPwd()
	{
		return Settings.getString("account_pwd", "");
	}

	public static String getSmsPayVer()
	{
		return Settings.getString("smsPayVer", "0.0.0");
	}

	/**
	 * No setter for these call flags appears in this class, so each returns its default unless the
	 * key is written elsewhere: PSTN allowed, no automatic SIP-to-PSTN switch, SIP-only dialog on
	 * 2G/3G, no PSTN panel.
	 */
	public static boolean getCallCanUsePstn()
	{
		return Settings.getBoolean("callCanUsePstn", true);
	}

	public static boolean getCallAutoSipToPstn()
	{
		return Settings.getBoolean("callAutoSipToPstn", false);
	}

	public static boolean getCallSipOnlyDialog2G3G()
	{
		return Settings.getBoolean("callSipOnlyDialog2G3G", true);
	}

	public static boolean getPstnCallShowPanel()
	{
		return Settings.getBoolean("pstnCallShowPanel", false);
	}

	public static boolean getCallSipCanChangeToPstn()
	{
		return Settings.getBoolean("callSipCanChangeToPstn", true);
	}

	public static boolean getCallAsBeCall()
	{
		return Settings.getBoolean("callAsBeCall", true);
	}

	public static boolean getCallNoUseIgnoreSetting()
	{
		return Settings.getBoolean("callNoUseIgnoreSetting", false);
	}

	public static void setPayPrefVer(String value)
	{
		Settings.putString("payprefver", value);
	}

	public static void setOnlineAppVer(String value)
	{
		Settings.putString("onlineAppVer", value);
	}

	public static boolean getFriendLimit()
	{
		return Settings.getBoolean("friendLimit", false);
	}

	/**
	 * Each value written here equals the default its getter returns, so after a reset
	 * getGiftTaskVer gives "0|0" and getPayPrefVer and getSmsPayVer give "0.0.0", exactly as if
	 * the keys had never been set.
	 */
	public static void resetVersions()
	{
		setGiftTaskVer("0|0");
		setPayPrefVer("0.0.0");
		setSmsPayVer("0.0.0");
	}

	public static String getPayPrefVer()
	{
		return Settings.getString("payprefver", "0.0.0");
	}

	public static String getOnlineAppVer()
	{
		return Settings.getString("onlineAppVer", "0.0.0");
	}

	/**
	 * Unlike the dotted versions, preVer and recommendVer default to "0" and are left untouched by
	 * resetVersions.
	 */
	public static String getPreVer()
	{
		return Settings.getString("preVer", "0");
	}

	public static void setPreVer(String value)
	{
		Settings.putString("preVer", value);
	}

	public static String getRecommendVer()
	{
		return Settings.getString("recommendVer", "0");
	}

	public static void setPrefUrl(String value)
	{
		Settings.putString("prefUrl", value);
	}

	public static void setRecommendUrl(String value)
	{
		Settings.putString("recommendUrl", value);
	}

	public static void setRecommendTitle(String value)
	{
		Settings.putString("recommendTitle", value);
	}

	public static String getGiftTaskVer()
	{
		return Settings.getString("giftTaskVer", "0|0");
	}

	public static void setGiftTaskVer(String value)
	{
		Settings.putString("giftTaskVer", value);
	}

	public static String getShowNum()
	{
		// Has no matching setter in this class; returns "0" until the key is written.
		return Settings.getString("showNum", "0");
	}

	public static void setRecommendSms(String msg)
	{
		Settings.putString("recommendSms", msg);
	}

	public static void setTencentBar(String value)
	{
		Settings.putString("tencentbar", value);
	}
}
