/*
 * Bundles the SIP server address and login with the push-service login, token and topic into one
 * value, built from User fields in SelfCallModule and handed to InitRunnable. The fields are plain
 * strings with getters and setters, and the no-argument constructor leaves them all null.
 */
package net.ot24.et.logic.call.entity;

public class SipPushAccount {
	/**
	 * Read as host:port, since InitRunnable splits it on the colon and parses the second part as
	 * the port number.
	 */
	private String sipip;
	private String sipid;
	private String sippwd;
	private String puship;
	private String pushid;
	private String pushpwd;
	private String pushtoken;
	private String pushtopic;
	
	public SipPushAccount() {
	}
	/**
	 * Takes values in the same order the fields are declared; SelfCallModule passes them straight
	 * from the User getters in that order.
	 */
	public SipPushAccount(String sipip, String sipid, String sippwd,
			String puship, String pushid, String pushpwd, String pushtoken,
			String pushtopic) {
		super();
		this.sipip = sipip;
		this.sipid = sipid;
		this.sippwd = sippwd;
		this.puship = puship;
		this.pushid = pushid;
		this.pushpwd = pushpwd;
		this.pushtoken = pushtoken;
		this.pushtopic = pushtopic;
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
	public String getSipid() {
		return sipid;
	}
	public String getSipip() {
		return sipip;
	}
	public String getSippwd() {
		return sippwd;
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
	public void setSipid(String sipid) {
		this.sipid = sipid;
	}
	public void setSipip(String sipip) {
		this.sipip = sipip;
	}
	public void setSippwd(String sippwd) {
		this.sippwd = sippwd;
	}
	// 密码和 token 不输出明文, 该字符串会写入日志
	@Override
	public String toString() {
		return "SipPushAccount [sipip=" + sipip + ", sipid=" + sipid
				+ ", sippwd=" + mask(sippwd) + ", puship=" + puship + ", pushid="
				+ pushid + ", pushpwd=" + mask(pushpwd) + ", pushtoken=" + mask(pushtoken)
				+ ", pushtopic=" + pushtopic + "]";
	}

	/**
	 * Returns null for a null secret and a fixed run of asterisks otherwise, so the log shows
	 * whether a secret was set without revealing its length or content.
	 */
	private static String mask(String secret) {
		return secret == null ? null : "******";
	}
	
	
}
