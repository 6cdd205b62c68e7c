/*
 * Stand-in for com.alipay.bean.AlipayBean of the pay server's client kit (AlipayByGL), which no
 * public registry serves: the pay server's answer to CreateOrder, sent as a serialized object
 * (see com.alipay.a.g). Partner, seller, private key and notify address come Base64-encoded; code
 * is a captcha image (Base64) when the server wants one, else null.
 */
package com.alipay.bean;

import java.io.Serializable;

public class AlipayBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String alipayPartner;
	private String alipaySeller;
	private String alipayPrivate;
	private String notify_url;
	private String code;

	public String getAlipayPartner() {
		return alipayPartner;
	}

	public String getAlipaySeller() {
		return alipaySeller;
	}

	public String getAlipayPrivate() {
		return alipayPrivate;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getCode() {
		return code;
	}
}
