/*
 * Stand-in for com.alipay.a.g of the pay server's client kit (AlipayByGL, shipped obfuscated),
 * which no public registry serves: it turns the pay server's Base64 payloads back into data.
 * Objects (the AlipayPayList list of com.alipay.bean.PayMethod, the CreateOrder
 * com.alipay.bean.AlipayBean) come as Java serialization; a captcha comes as image bytes.
 */
package com.alipay.a;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class g {

	/** The image bytes of a Base64 captcha. */
	public static InputStream a(String data) {
		return new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT));
	}

	/** The object serialized in Base64 data. */
	public static Object b(String data) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
				Base64.decode(data, Base64.DEFAULT)));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
