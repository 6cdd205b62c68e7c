/*
 * Stand-in for the app's own side servers, which the app reaches over plain HTTP (not the
 * operator's encoded transport), all at http://127.0.0.1:<port> beside OperatorServer:
 * - /Chongzhi (server_name; view/ChongzhiTask): register or top up by recharge card -> "stat|des";
 * - /AdviceSub (domain; view/AdviceSubmitTask): stores the advice -> "code|msg", 7 = stored;
 * - /guolong/ad/ad.txt and the ad images under /guolong/ad/ (server_url; service/GetAdService,
 *   calling/AdCacheManager), and the package images under /img/package/;
 * - /agent/<code>.txt (remote_resource_url; calling/AgentInfoUpdater): brand|phone|QQ|website|company;
 * - the pay server under /AlipayByGL/ (pay_server_url; view/PayListTask, CreateOrderTask,
 *   PayOrderTask, VerifyCodeTask, CaptchaConfirmListener): the pay methods, orders and their
 *   captcha. It registers orders only: no payment is ever confirmed here.
 * Their state shares OperatorServer's lock.
 */
package stubserver;

import com.alipay.bean.AlipayBean;
import com.alipay.bean.PayMethod;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServers {

	static final String HOME_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
			+ "<title>乐拨</title></head><body><h1>乐拨</h1><p>网络电话，省钱又方便。</p></body></html>";
	static final String AD_HEADER = "id|file|regions|title|url|type|remark";
	static final String TEXT_UTF8 = "text/plain; charset=UTF-8";
	/** The merchant account the pay server hands out for the orders it registers. */
	static final String PARTNER = "2088000000000001";
	static final String SELLER = "pay@127.0.0.1";

	public static class Advice {
		public final String phone;
		public final String contact;
		public final String message;

		Advice(String phone, String contact, String message) {
			this.phone = phone;
			this.contact = contact;
			this.message = message;
		}
	}

	public static class Order {
		public final String phone;
		public final String money;
		public final String type;
		public final String number;
		public final String remark;
		public boolean captchaPassed;

		Order(String phone, String money, String type, String number, String remark) {
			this.phone = phone;
			this.money = money;
			this.type = type;
			this.number = number;
			this.remark = remark;
		}
	}

	final OperatorServer server;
	final List<Advice> advice = new ArrayList<Advice>();
	final List<Order> orders = new ArrayList<Order>();
	/** Lines of the ad list after its header: id|file|regions|title|url|type(1 text, 2 image)|remark. */
	final List<String> ads = new ArrayList<String>();
	final Map<String, byte[]> images = new HashMap<String, byte[]>();
	final Map<String, String> agents = new LinkedHashMap<String, String>();
	final List<PayMethod> payMethods = new ArrayList<PayMethod>();
	private String captcha;
	private String merchantKey;

	AppServers(OperatorServer server) {
		this.server = server;
		String home = server.baseUrl + "/";
		ads.add("1|splash.png|全国|欢迎使用乐拨|" + home + "|2|启动页");
		ads.add("2|ad1.png|全国|充值送话费|" + home + "|1|通话页");
		ads.add("3|ad2.png|全国|邀请好友得话费|" + home + "|1|通话页");
		images.put("/guolong/ad/splash.png", Png.filled(240, 400, 0x2e7d32));
		images.put("/guolong/ad/ad1.png", Png.filled(240, 60, 0x1565c0));
		images.put("/guolong/ad/ad2.png", Png.filled(240, 60, 0xef6c00));
		images.put("/img/package/101.png", Png.filled(48, 48, 0x00897b));
		images.put("/img/package/102.png", Png.filled(48, 48, 0x6a1b9a));
		setAgent("100", "乐拨", "4008001000", "800100", home, "乐拨通信");
		payMethods.add(payMethod("充值10元", "到账10元话费", 10, 1));
		payMethods.add(payMethod("充值30元", "到账30元话费", 30, 1));
		payMethods.add(payMethod("充值50元送10元", "到账60元话费", 50, 2));
		payMethods.add(payMethod("充值100元送30元", "到账130元话费", 100, 2));
	}

	/** What /agent/<code>.txt answers. */
	public void setAgent(String code, String brand, String phone, String qq, String website,
			String company) {
		synchronized (server) {
			agents.put(code, brand + "|" + phone + "|" + qq + "|" + website + "|" + company);
		}
	}

	public List<Advice> advice() {
		synchronized (server) {
			return new ArrayList<Advice>(advice);
		}
	}

	public List<Order> orders() {
		synchronized (server) {
			return new ArrayList<Order>(orders);
		}
	}

	void register(HttpServer http) {
		http.createContext("/Chongzhi", new Handler() {
			@Override
			String answer(Map<String, String> form) {
				return chongzhi(form);
			}
		});
		http.createContext("/AdviceSub", new Handler() {
			@Override
			String answer(Map<String, String> form) {
				return adviceSub(form);
			}
		});
		HttpHandler files = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				OperatorServer.readAll(exchange.getRequestBody());
				file(exchange, exchange.getRequestURI().getPath());
			}
		};
		http.createContext("/guolong/ad/", files);
		http.createContext("/img/", files);
		http.createContext("/agent/", files);
		http.createContext("/AlipayByGL/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				pay(exchange);
			}
		});
	}

	/** A form POST answered "code|text" in UTF-8. */
	abstract class Handler implements HttpHandler {
		abstract String answer(Map<String, String> form);

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			Map<String, String> form = parseForm(new String(OperatorServer.readAll(exchange
					.getRequestBody()), "UTF-8"));
			String answer;
			synchronized (server) {
				answer = answer(form);
			}
			server.log(exchange.getRequestURI().getPath() + " -> " + answer);
			OperatorServer.send(exchange, 200, TEXT_UTF8, answer.getBytes("UTF-8"));
		}
	}

	static Map<String, String> parseForm(String form) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		if (form == null) {
			return values;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}

	private static String value(Map<String, String> form, String name) {
		String value = form.get(name);
		return value != null ? value.trim() : "";
	}

	/**
	 * 1|text: a new account, its password the card's; 2|password: an account that existed, only
	 * topped up; -2 unknown card or wrong password, -3 card used, -7 bad phone number.
	 */
	String chongzhi(Map<String, String> form) {
		String phone = value(form, "phone");
		if (!OperatorServer.isNumber(phone)) {
			return "-7|手机号码格式不正确";
		}
		OperatorServer.Card card;
		try {
			card = server.useCard(value(form, "cardnumber"), value(form, "cardpwd"));
		} catch (OperatorServer.Failure f) {
			return ("403".equals(f.code) ? "-3|" : "-2|") + f.getMessage();
		}
		OperatorServer.Account account = server.accounts.get(phone);
		boolean existed = account != null && account.verified;
		if (account == null) {
			account = server.newAccount(phone);
		}
		if (!existed) {
			account.password = card.pwd;
			account.verified = true;
			account.smsCode = null;
		}
		account.balance += card.amount;
		account.recharged += card.amount;
		card.usedBy = phone;
		server.log("card " + card.num + " -> " + phone + " +" + OperatorServer.money(card.amount));
		return existed ? "2|" + account.password : "1|本次充值" + OperatorServer.money(card.amount)
				+ OperatorServer.UNIT;
	}

	String adviceSub(Map<String, String> form) {
		String message = value(form, "message");
		if (message.length() == 0) {
			return "-1|反馈内容不能为空";
		}
		advice.add(new Advice(value(form, "phone"), value(form, "contact"), message));
		return "7|提交成功，感谢您的反馈";
	}

	private void file(HttpExchange exchange, String path) throws IOException {
		byte[] body = null;
		String type = "image/png";
		synchronized (server) {
			if (path.equals("/guolong/ad/ad.txt")) {
				StringBuilder list = new StringBuilder(AD_HEADER);
				for (String ad : ads) {
					list.append('\n').append(ad);
				}
				body = list.toString().getBytes("UTF-8");
				type = "text/plain";
			} else if (path.startsWith("/agent/") && path.endsWith(".txt")) {
				String agent = agents.get(path.substring(7, path.length() - 4));
				body = agent != null ? agent.getBytes("UTF-8") : null;
				type = "text/plain";
			} else {
				body = images.get(path);
			}
		}
		// No charset with the texts: the app reads them as UTF-8.
		server.log("GET " + path + (body != null ? "" : " -> 404"));
		OperatorServer.send(exchange, body != null ? 200 : 404, type, body != null ? body
				: new byte[0]);
	}

	// ---------------------------------------------------------------- pay server

	private void pay(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = parseForm(new String(OperatorServer.readAll(exchange
				.getRequestBody()), "UTF-8"));
		String answer = null;
		synchronized (server) {
			if (path.equals("/AlipayByGL/AlipayPayList")) {
				answer = base64(base64(serialize(new ArrayList<PayMethod>(payMethods))));
			} else if (path.equals("/AlipayByGL/CreateOrder")) {
				answer = createOrder(form);
			} else if (path.equals("/AlipayByGL/Login")) {
				answer = checkCaptcha(value(parseForm(exchange.getRequestURI().getRawQuery()),
						"Code"));
			}
		}
		server.log(path + (answer != null ? "" : " -> 404"));
		OperatorServer.send(exchange, answer != null ? 200 : 404, TEXT_UTF8,
				answer != null ? answer.getBytes("UTF-8") : new byte[0]);
	}

	/** Registers the order, unpaid, and asks for a captcha before the app may pay it. */
	private String createOrder(Map<String, String> form) {
		Order order = new Order(value(form, "phone"), value(form, "money"), value(form, "type"),
				value(form, "rechageOrder"), value(form, "remark"));
		orders.add(order);
		server.log("order " + order.number + " " + order.phone + " " + order.money + " created");
		AlipayBean bean = new AlipayBean();
		set(bean, "alipayPartner", base64(PARTNER));
		set(bean, "alipaySeller", base64(SELLER));
		set(bean, "alipayPrivate", base64(merchantKey()));
		set(bean, "notify_url", base64(server.baseUrl + "/AlipayByGL/Notify?order="));
		set(bean, "code", newCaptcha());
		return base64(serialize(bean));
	}

	/** "true" for the captcha last shown, which is then spent; else a new captcha's image. */
	private String checkCaptcha(String code) {
		if (captcha != null && captcha.equals(code)) {
			captcha = null;
			if (!orders.isEmpty()) {
				orders.get(orders.size() - 1).captchaPassed = true;
			}
			return "true";
		}
		return newCaptcha();
	}

	/** A new captcha: its code goes to the log, its image (PNG, Base64) to the app. */
	private String newCaptcha() {
		captcha = server.digits(4);
		server.log("captcha " + captcha);
		return base64(Png.digits(captcha));
	}

	/** The merchant's RSA signing key (PKCS#8, Base64), made once. */
	private String merchantKey() {
		if (merchantKey == null) {
			try {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024);
				merchantKey = base64(generator.generateKeyPair().getPrivate().getEncoded());
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}
		return merchantKey;
	}

	private static PayMethod payMethod(String title, String memo, int money, int type) {
		PayMethod method = new PayMethod();
		set(method, "title", title);
		set(method, "memo", memo);
		set(method, "money", money);
		set(method, "type", type);
		return method;
	}

	/** The client kit's beans have getters only; the server fills their fields. */
	private static void set(Object bean, String name, Object value) {
		try {
			Field field = bean.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(bean, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] serialize(Serializable object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String base64(String text) {
		try {
			return base64(text.getBytes("UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String base64(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
