/*
 * Holds seven string fields describing a bank entry, all filled at once by the single constructor
 * and each exposed through a plain getter and setter. The class does no checking or conversion of
 * its own, and being Serializable lets an instance be passed whole wherever Java serialization is
 * used.
 */
package net.ot24.et.logic.entity;

import java.io.Serializable;

public class Bank implements Serializable {
	/**
	 * Fixed version number, so a serialized Bank stays readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	private String verify;
	private String id;
	private String method;
	private String bank;
	private String lastno;
	private String url;
	private String formdata;

	public Bank(String verify, String id, String method, String bank,
			String lastno, String url, String formdata) {
		this.verify = verify;
		this.id = id;
		this.method = method;
		this.bank = bank;
		this.lastno = lastno;
		this.url = url;
		this.formdata = formdata;
	}

	public String getBank() {
		return bank;
	}

	public String getFormdata() {
		return formdata;
	}

	public String getId() {
		return id;
	}

	public String getLastno() {
		return lastno;
	}

	public String getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public String getVerify() {
		return verify;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public void setFormdata(String formdata) {
		this.formdata = formdata;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLastno(String lastno) {
		this.lastno = lastno;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

}
