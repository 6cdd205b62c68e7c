/*
 * Stand-in for com.alipay.a.a of the pay server's client kit (AlipayByGL, shipped obfuscated),
 * which no public registry serves: it makes order numbers and builds the signed order string the
 * Alipay payment call takes (Alipay's mobile.securitypay.pay form, signed RSA/SHA1 with the
 * merchant key the pay server hands out).
 */
package com.alipay.a;

import android.util.Base64;

import com.alipay.bean.AlipayInfo;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class a {

	public a() {
	}

	/** A new order number (out_trade_no): month, day and time to the second, then 5 random digits. */
	public String a() {
		String time = new SimpleDateFormat("MMddHHmmss", Locale.US).format(new Date());
		return time + String.format(Locale.US, "%05d", new Random().nextInt(100000));
	}

	/** The order string for the payment call, with its signature appended. */
	public String a(AlipayInfo info) {
		StringBuilder order = new StringBuilder();
		order.append("partner=\"").append(info.getPartner()).append('"');
		order.append("&seller_id=\"").append(info.getSeller_id()).append('"');
		order.append("&out_trade_no=\"").append(info.getOut_trade_no()).append('"');
		order.append("&subject=\"").append(info.getSubject()).append('"');
		order.append("&body=\"").append(info.getBody()).append('"');
		order.append("&total_fee=\"").append(info.getTotal_fee()).append('"');
		order.append("&notify_url=\"").append(info.getNotify_url()).append('"');
		order.append("&service=\"mobile.securitypay.pay\"");
		order.append("&payment_type=\"1\"");
		order.append("&_input_charset=\"utf-8\"");
		order.append("&return_url=\"").append(info.getReturn_url()).append('"');
		String content = order.toString();
		String sign = sign(content, info.getPrivite());
		return content + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
	}

	/** SHA1withRSA over content, Base64 and URL-encoded; empty when the key cannot sign. */
	private static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey,
					Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP),
					"UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
