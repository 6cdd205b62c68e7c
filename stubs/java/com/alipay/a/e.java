/*
 * Stand-in for com.alipay.a.e of the pay server's client kit (AlipayByGL, shipped obfuscated),
 * which no public registry serves: it reads the string the Alipay payment call answers,
 * resultStatus={..};memo={..};result={..}, and a() gives the text to show for it. Only
 * resultStatus 9000 means the order was paid.
 */
package com.alipay.a;

public class e {

	private String resultStatus;
	private String memo;

	public e(String result) {
		resultStatus = field(result, "resultStatus");
		memo = field(result, "memo");
	}

	/** The text to show for the payment's outcome. */
	public String a() {
		if ("9000".equals(resultStatus)) {
			return "支付成功";
		} else if ("8000".equals(resultStatus)) {
			return "支付结果确认中";
		} else if ("4000".equals(resultStatus)) {
			return "订单支付失败";
		} else if ("6001".equals(resultStatus)) {
			return "用户中途取消";
		} else if ("6002".equals(resultStatus)) {
			return "网络连接出错";
		} else if (memo != null && memo.length() > 0) {
			return memo;
		}
		return "支付失败";
	}

	private static String field(String result, String name) {
		if (result == null) {
			return null;
		}
		String start = name + "={";
		int from = result.indexOf(start);
		if (from < 0) {
			return null;
		}
		from += start.length();
		int to = result.indexOf('}', from);
		return to < 0 ? result.substring(from) : result.substring(from, to);
	}
}
