/*
 * Mutable holder for one party in a call: display name, phone number, callnum and rate values,
 * contact URI, uid, and a PhoneState with a free-text info string. Instances are the values of the
 * LinkedHashMap that CallModule passes to its call methods. The entity does no validation, so
 * every field starts null, or 0.0 for rate, until a setter fills it.
 */
package net.ot24.et.logic.call.entity;

public class CallingPeople {
	private String name;
	private String phone;
	private String callnum;
	private double rate;
	private String contactUri;
	private PhoneState phoneState;
	private String uid;
	private String phoneStateInfo;
	public String getCallnum() {
		return callnum;
	}

	public String getContactUri() {
		return contactUri;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public PhoneState getPhoneState() {
		return phoneState;
	}

	public String getPhoneStateInfo() {
		return phoneStateInfo;
	}

	public double getRate() {
		return rate;
	}

	public String getUid() {
		return uid;
	}

	public void setCallnum(String callnum) {
		this.callnum = callnum;
	}

	public void setContactUri(String contactUri) {
		this.contactUri = contactUri;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPhoneState(PhoneState phoneState) {
		this.phoneState = phoneState;
	}

	public void setPhoneStateInfo(String phoneStateInfo) {
		this.phoneStateInfo = phoneStateInfo;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

	public enum PhoneState {// 手机通话情况
		call,//准备拨出电话
		err;//失败
	}
}
