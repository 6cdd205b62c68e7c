/*
 * Stand-in for the Alipay payment SDK's entry point (com.alipay.android.app.sdk.a, the obfuscated
 * AliPay class), which no public registry serves. No payment is ever made here: a(order) answers
 * a result whose resultStatus is not 9000 (paid), so the order stays unpaid.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class a {

	/** What the payment call answers: 4000, the order was not paid. */
	static final String UNPAID = "resultStatus={4000};memo={支付服务不可用};result={}";

	public a(Activity activity, Handler handler) {
	}

	/** Pays the signed order string; answers the payment's result string. */
	public String a(String order) {
		return UNPAID;
	}
}
