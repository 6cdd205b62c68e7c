/*
 * Holds one account's profile, credentials and settings as a row of the "user" table, mapped field
 * by field through the @Table, @Id and @Property annotations with uid as the key. The static
 * helpers work from the uid kept in EtSetting: getFromDB loads the matching row through
 * AppComponents.entityStore, and isNoLogin reports whether that uid is empty. Login and manual
 * registration only hand off to AppComponents.appCallbacks. Instances are plain mutable beans, and
 * nothing here writes a changed object back to the store.
 */
package net.ot24.et.logic.entity;

import android.content.Context;

import net.ot24.et.AppComponents;
import net.ot24.et.db.EtSetting;
import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;
import net.ot24.et.utils.Strings;

@Table(name="user")
public class User {
	
	/**
	 * Never returns null: when the store finds no row for the current uid, a fresh User with every
	 * field at its declared default is returned instead. That fallback has uid "" rather than the
	 * stored value, and it is not saved here.
	 */
	public static User getFromDB() {
		User user = AppComponents.entityStore.findById(EtSetting.getUid(), User.class);
		if(user == null)
			user = new User();
		return user;
	}

	/**
	 * Returns true when the uid kept in EtSetting counts as empty under Strings.isEmpty, or is the
	 * very same String object as the "" literal; otherwise false. The context argument is not
	 * read.
	 */
	public static boolean isNoLogin(final Context context) {
			String id = EtSetting.getUid();
			if(Strings.isEmpty(id) || "" == id) {
				return true;
			}
			return false;
		}

	/**
	 * Navigation is left entirely to appCallbacks. The context argument is not read.
	 */
	public static void login(final Context context) {
		AppComponents.appCallbacks.toLoginActivity();
	}

	/**
	 * Navigation is left entirely to appCallbacks. The context argument is not read.
	 */
	public static void registerManu(final Context context) {
		AppComponents.appCallbacks.toRegisterManuActivity();
	}

	/**
	 * Unlike most String fields here it has no initial value, so it stays null until it is set or
	 * loaded.
	 */
	@Property(column = "amountunit")
	private String amountunit;  //充值金额单位
	
	/**
	 * The push and SIP connection fields, down to sippwd, also have no initial values and read as
	 * null on a new User.
	 */
	@Property(column = "pushid")
	private String pushid;
	@Property(column = "puship")
	private String puship;
	@Property(column = "pushpwd")
	private String pushpwd;
	@Property(column = "pushtoken")
	private String pushtoken;
	@Property(column = "pushtopic")
	private String pushtopic;
	@Property(column = "sipid")
	private String sipid;
	@Property(column = "sipip")
	private String sipip;
	@Property(column = "sippwd")
	private String sippwd;
	/**
	 * Primary key of the row. getFromDB looks rows up by the uid held in EtSetting, so this value
	 * must match that setting for the row to be found again.
	 */
	@Id(column = "uid")
	private String uid = "";
	/**
	 * A new or unmatched User carries "000000" here until a real value is set.
	 */
	@Property(column = "pwd")
	private String pwd="000000";
	@Property(column = "pwdtimes")
	private int  pwdtimes= 0;
	@Property(column = "phone")
	private String phone="";

	@Property(column = "unit")
	private String unit="";
	@Property(column = "answerPhone")
	private String answerPhone = "";
	@Property(column = "msgver")
	private String msgver="0";
	@Property(column = "packageId")
	private String packageId=  "0"; //套餐id
	/**
	 * Money, points and counts are kept as strings, defaulting to "0" or "", so callers have to
	 * parse them and handle the empty case themselves.
	 */
	@Property(column = "balance")
	private String balance = "0";
	@Property(column = "point")
	private String point = "";
	@Property(column = "packageSum")
	private String packageSum = "";
	@Property(column = "vip")
	private String vip="0";

	@Property(column = "viplimit")
	private String viplimit = "";
	@Property(column = "limitmsg")
	private String limitmsg = "";
	@Property(column = "vipnum")
	private String vipnum = "";
	@Property(column = "amount")
	private String  amount= "0";
	@Property(column = "usertype")
	private String usertype = "0";
	/**
	 * Defaults to "0.0.0". Like msgver and contactbackupver, it starts at a zero value on a new
	 * User.
	 */
	@Property(column = "payListVer")
	private String payListVer = "0.0.0";
	@Property(column = "verify")
	private String verify = "0";
	private String huaweiAuthToken = "";
	
	@Property(column = "friendID")
	private String friendID = "";
	/**
	 * Both friend flags start as false and are read through isFriendIsModify and isFriendInit.
	 */
	@Property(column = "friendIsModify")
	private boolean friendIsModify = false;
	@Property(column = "friendInit")
	private boolean friendInit = false;
	@Property(column = "friendMD5")
	private String friendMD5 = "";
	@Property(column = "contactbackupver")
	private String contactbackupver="0";
	
	@Property(column = "country")
	private String country = "";
	
	@Property(column = "currency")
	private String currency = "";
	
	@Property(column = "symbol")
	private String symbol = "";
	
	@Property(column = "migrate")
	private String migrate = "";
	
	@Property(column = "usedid")
	private String usedid = "";
	
	@Property(column = "packageminute")
	private String packageminute = "";//当前套餐所对应的总时长
	
	/**
	 * Every field takes its declared default, and getFromDB relies on that for its fallback
	 * object.
	 */
	public User() {}
	
	/**
	 * @return the amount
	 */
	public String getAmount() {
		return amount;
	}

	
	/**
	 * @return the amountunit
	 */
	public String getAmountunit() {
		return amountunit;
	}

 

	/**
	 * @return the answerPhone
	 */
	public String getAnswerPhone() {
		// When no answer number is set (null or ""), phone is copied in and kept on this object,
		// so later reads skip this branch. For example, answerPhone "" with phone "5551234"
		// returns and keeps "5551234". If phone is itself null or "", the result stays empty and
		// the copy repeats on the next call. The copied value is not written to the store.
		if(answerPhone == null || answerPhone.equals("")){
			answerPhone = phone;
			setAnswerPhone(answerPhone);
		}
		return answerPhone;
	}

	/**
	 * @return the balance
	 */
	public String getBalance() {
		return balance;
	}

	
	/**
	 * @return the contactbackupver
	 */
	public String getContactbackupver() {
		return contactbackupver;
	}
	

	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * @return the currency
	 */
	public String getCurrency() {
		return currency;
	}
	
	public String getFriendID() {
		return friendID;
	}

	public String getFriendMD5() {
		return friendMD5;
	}
	
	
	public String getHuaweiAuthToken() {
		return huaweiAuthToken;
	}

	public String getLimitmsg() {
		return limitmsg;
	}

	public String getMigrate() {
		return migrate;
	}

	/**
	 * Alias of getMigrate: both read the same migrate field.
	 */
	public String getMigrateStatus() {
		return migrate;
	}

	/**
	 * @return the msgver
	 */
	public String getMsgver() {
		return msgver;
	}

 

	/**
	 * @return the packageId
	 */
	public String getPackageId() {
		return packageId;
	}
	
	
	/**
	 * @return the packageSum
	 */
	public String getPackageSum() {
		return packageSum;
	}
	
	
	public String getPackageminute() {
		return packageminute;
	}

	/**
	 * @return the payListVer
	 */
	public String getPayListVer() {
		return payListVer;
	}
	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}


	/**
	 * @return the point
	 */
	public String getPoint() {
		return point;
	}

	
	
	public String getPushid() {
		return pushid;
	}
	
	
	public String getPuship() {
		return puship;
	}

	public String getPushpwd() {
		return pushpwd;
	}
	
	public String getPushtoken() {
		return pushtoken;
	}
	
	public String getPushtopic() {
		return pushtopic;
	}

	public String getPwd() {
		return pwd;
	}

	public int getPwdtimes() {
		return pwdtimes;
	}

	public String getSipid() {
		return sipid;
	}

	public String getSipip() {
		return sipip;
	}

	public String getSippwd() {
		return sippwd;
	}

	/**
	 * 通话货币符号
	 * 
	 * @return
	 */
	public String getSymbol() {
		return symbol;
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}
	/**
	 * @return the unit
	 */
	public String getUnit() {
		return unit;
	}
	
	
	public String getUsedid() {
		return usedid;
	}
	
	/**
	 * @return the usertype
	 */
	public String getUsertype() {
		return usertype;
	}

	/**
	 * @return the verify
	 */
	public String getVerify() {
		return verify;
	}

	/**
	 * @return the vip
	 */
	public String getVip() {
		return vip;
	}

	/**
	 * @return the viplimit
	 */
	public String getViplimit() {
		return viplimit;
	}

	/**
	 * @return the vipnum
	 */
	public String getVipnum() {
		return vipnum;
	}

	public boolean isFriendInit() {
		return friendInit;
	}

	public boolean isFriendIsModify() {
		return friendIsModify;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * @param amountunit
	 *            the amountunit to set
	 */
	public void setAmountunit(String amountunit) {
		this.amountunit = amountunit;
	}
 
 
	/**
	 * @param answerPhone
	 *            the answerPhone to set
	 */
	public void setAnswerPhone(String answerPhone) {
		this.answerPhone = answerPhone;
	}

	/**
	 * @param balance
	 *            the balance to set
	 */
	public void setBalance(String balance) {
		this.balance = balance;
	}
	

	/**
	 * @param contactbackupver the contactbackupver to set
	 */
	public void setContactbackupver(String contactbackupver) {
		this.contactbackupver = contactbackupver;
	}

	/**
	 * @param country
	 *            the country to set
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * @param currency
	 *            the currency to set
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	public void setFriendID(String friendID) {
		this.friendID = friendID;
	}

	public void setFriendInit(boolean friendInit) {
		this.friendInit = friendInit;
	}

	public void setFriendIsModify(boolean friendIsModify) {
		this.friendIsModify = friendIsModify;
	}

	public void setFriendMD5(String friendMD5) {
		this.friendMD5 = friendMD5;
	}

	public void setHuaweiAuthToken(String huaweiAuthToken) {
		this.huaweiAuthToken = huaweiAuthToken;
	}

	public void setLimitmsg(String limitmsg) {
		this.limitmsg = limitmsg;
	}

	public void setMigrate(String migrate) {
		this.migrate = migrate;
	}

	/**
	 * Alias of setMigrate: both write the same migrate field.
	 */
	public void setMigrateStatus(String migrate) {
		this.migrate = migrate;
	}

	/**
	 * @param msgver
	 *            the msgver to set
	 */
	public void setMsgver(String msgver) {
		this.msgver = msgver;
	}
 
	/**
	 * @param packageId the packageId to set
	 */
	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	/**
	 * @param packageSum the packageSum to set
	 */
	public void setPackageSum(String packageSum) {
		this.packageSum = packageSum;
	}
	
	public void setPackageminute(String packageminute) {
		this.packageminute = packageminute;
	}

	
	/**
	 * @param payListVer the payListVer to set
	 */
	public void setPayListVer(String payListVer) {
		this.payListVer = payListVer;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @param point the point to set
	 */
	public void setPoint(String point) {
		this.point = point;
	}
	
	
	public void setPushid(String pushid) {
		this.pushid = pushid;
	}
	
	
	public void setPuship(String puship) {
		this.puship = puship;
	}
	
	
	public void setPushpwd(String pushpwd) {
		this.pushpwd = pushpwd;
	}
	
	
	public void setPushtoken(String pushtoken) {
		this.pushtoken = pushtoken;
	}
	
	
	public void setPushtopic(String pushtopic) {
		this.pushtopic = pushtopic;
	}


	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setPwdtimes(int pwdtimes) {
		this.pwdtimes = pwdtimes;
	}

	public void setSipid(String sipid) {
		this.sipid = sipid;
	}

	public void setSipip(String sipip) {
		this.sipip = sipip;
	}

	public void setSippwd(String sippwd) {
		this.sippwd = sippwd;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	/**
	 * @param uid
	 *            the uid to set
	 */
	public void setUid(String uid) {
		// Changing uid changes which row this object maps to. It does not update the uid held in
		// EtSetting, which getFromDB and isNoLogin read.
		this.uid = uid;
	}
	/**
	 * @param unit
	 *            the unit to set
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	
	public void setUsedid(String usedid) {
		this.usedid = usedid;
	}

	/**
	 * @param usertype the usertype to set
	 */
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	/**
	 * @param verify the verify to set
	 */
	public void setVerify(String verify) {
		this.verify = verify;
	}

	/**
	 * @param vip
	 *            the vip to set
	 */
	public void setVip(String vip) {
		this.vip = vip;
	}

	/**
	 * @param viplimit
	 *            the viplimit to set
	 */
	public void setViplimit(String viplimit) {
		this.viplimit = viplimit;
	}

	/**
	 * @param vipnum
	 *            the vipnum to set
	 */
	public void setVipnum(String vipnum) {
		this.vipnum = vipnum;
	}

	@Override
	public String toString() {
		// Reads the fields directly, so answerPhone is shown without the phone fallback that
		// getAnswerPhone applies. amount, amountunit, usertype, payListVer, limitmsg, symbol and
		// packageminute are left out.
		return "User [uid=" + uid + ", pwd=" + pwd + ", pwdtimes=" + pwdtimes
				+ ", phone=" + phone + ", unit=" + unit + ", answerPhone="
				+ answerPhone + ", msgver=" + msgver + ", packageId="
				+ packageId + ", balance=" + balance + ", point=" + point
				+ ", packageSum=" + packageSum + ", vip=" + vip + ", viplimit="
				+ viplimit + ", vipnum=" + vipnum + ", sipip=" + sipip
				+ ", sipid=" + sipid + ", sippwd=" + sippwd + ", puship="
				+ puship + ", pushid=" + pushid + ", pushpwd=" + pushpwd
				+ ", pushtoken=" + pushtoken + ", pushtopic=" + pushtopic
				+ ", verify=" + verify + ", huaweiAuthToken="
				+ huaweiAuthToken + ", friendID=" + friendID
				+ ", friendIsModify=" + friendIsModify + ", friendInit="
				+ friendInit + ", friendMD5=" + friendMD5
				+ ", contactbackupver=" + contactbackupver + ", country="
				+ country + ", currency=" + currency + ", migrate=" + migrate
				+ ", usedid=" + usedid + "]";
	}

}
