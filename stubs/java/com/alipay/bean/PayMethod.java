/*
 * Stand-in for com.alipay.bean.PayMethod of the pay server's client kit (AlipayByGL), which no
 * public registry serves: one entry of the pay server's AlipayPayList answer (a serialized list,
 * see com.alipay.a.g). type 1 and 2 are the two kinds of offer the list colours apart.
 */
package com.alipay.bean;

import java.io.Serializable;

public class PayMethod implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String memo;
	private int money;
	private int type;

	public String getTitle() {
		return title;
	}

	public String getMemo() {
		return memo;
	}

	public int getMoney() {
		return money;
	}

	public int getType() {
		return type;
	}
}
