/*
 * Plain value holder for account data returned to SDK callers; Ot24.getUser and the balance
 * callback build it from the stored User, taking the balance from the user's package sum.
 */
package net.ot24.et.sdk;

import net.ot24.et.logic.entity.User;

public class Ot24User {

	/**
	 * 用户id
	 */
	private String uid = "";

	/**
	 * 密码
	 */
	private String password = "000000";

	/**
	 * 用户注册号码
	 */
	private String phone = "";

	/**
	 * 回拨、呼出接听号码
	 */
	private String answerPhone = "";

	/**
	 * 余额
	 */
	private String balance = "0";

	/**
	 * Reassigns the same defaults the field initializers already set.
	 */
	public Ot24User() {
		super();
		this.uid = "";
		this.password = "000000";
		this.phone = "";
		this.answerPhone = "";
		this.balance = "0";
	}

	public Ot24User(String uid, String password, String phone,
			String answerPhone, String balance) {
		super();
		this.uid = uid;
		this.password = password;
		this.phone = phone;
		this.answerPhone = answerPhone;
		this.balance = balance;
	}

	/**
	 * A null user leaves the field defaults in place, so callers still get a non-null object, with
	 * an empty uid and phone and a balance of "0".
	 */
	public Ot24User(User user) {
		super();
		if (user != null) {
			this.uid = user.getUid();
			this.password = user.getPwd();
			this.phone = user.getPhone();
			this.answerPhone = user.getAnswerPhone();
			// The balance is copied from the user's package sum and kept as a string, the form in
			// which User returns it.
			this.balance = user.getPackageSum();
		}
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAnswerPhone() {
		return answerPhone;
	}

	public void setAnswerPhone(String answerPhone) {
		this.answerPhone = answerPhone;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	@Override
	public String toString() {
		return "Ot24User [uid=" + uid + ", password=" + password + ", phone="
				+ phone + ", answerPhone=" + answerPhone + ", balance="
				+ balance + "]";
	}
}
