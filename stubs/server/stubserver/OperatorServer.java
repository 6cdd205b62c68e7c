/*
 * Stand-in for the operator's HTTP API: the server at config_baseUrl that the SDK's requests
 * (net/ot24/et/logic/request, sent by net/ot24/et/http/JsonTransport) post to. It answers them
 * from its own state, kept in memory: accounts, sessions, SMS codes, call packages, recharge cards
 * and the calls asked for. The app's own side servers (AppServers) run on the same port.
 *
 * A request is a POST of "request=" + Base64(table, zlib(JSON)), not URL-encoded; the answer is the
 * same encoding of {"data":{..}} or {"error":{code,reason,url}}, always with HTTP 200. Both sides
 * use the app's own codec classes with the table the app passes, so they always agree.
 *
 * No SMS gateway runs here: a text that would go to a phone is written to the log (System.out,
 * target/operator-server.log and log()), where a user reads it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.ot24.et.http.GzipUtil;
import net.ot24.et.utils.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperatorServer {

	/** The table the app's requests hand to the codec (logic/request/BaseTask). */
	static final String TABLE = "YOUR_ENCODING_TABLE";
	/** The softswitch and push broker stand-ins, handed out at login. */
	static final String SIP_ADDRESS = "127.0.0.1:5060";
	static final String PUSH_ADDRESS = "127.0.0.1:1883";
	static final String UNIT = "元";
	/** Per-minute rates when no package pays: a net call, and a callback (both legs). */
	static final double SIP_RATE = 0.10;
	static final double PSTN_RATE = 0.15;

	/** Told of every number that call.sip or call.pstn places; it must return quickly. */
	public interface CallListener {
		void placed(Call call, Account account);
	}

	public static class Account {
		public final String phone;
		public final String uid;
		public String password;
		public double balance;
		public double recharged;
		public int points;
		public String vip = "0";
		/** Set by the first login: until then only the SMS code logs in. */
		public boolean verified;
		public String smsCode;
		public String session;
		public String sipPassword;
		public String pushPassword;
		public String pushToken;
		public final List<CallPackage> packages = new ArrayList<CallPackage>();

		Account(String phone, String uid) {
			this.phone = phone;
			this.uid = uid;
		}
	}

	public static class CallPackage {
		public final String pid;
		public final String name;
		public final String info;
		public final String money;
		public final double rate;
		public final String endDate;
		public double balance;
		public double returned;
		public boolean active;

		CallPackage(String pid, String name, String info, String money, double rate, int days,
				double balance, boolean active) {
			this.pid = pid;
			this.name = name;
			this.info = info;
			this.money = money;
			this.rate = rate;
			this.endDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System
					.currentTimeMillis() + days * 86400000L));
			this.balance = balance;
			this.active = active;
		}
	}

	public static class Card {
		public final String num;
		public final String pwd;
		public final double amount;
		/** The phone of the account it went to, null while unused. */
		public String usedBy;

		Card(String num, String pwd, double amount) {
			this.num = num;
			this.pwd = pwd;
			this.amount = amount;
		}
	}

	public static class Call {
		public final String method;
		public final String uid;
		public final String sipId;
		public final String caller;
		public final String number;
		public final int state;
		public final String packageId;

		Call(String method, Account account, String caller, String number, int state,
				String packageId) {
			this.method = method;
			this.uid = account.uid;
			this.sipId = account.uid;
			this.caller = caller;
			this.number = number;
			this.state = state;
			this.packageId = packageId;
		}
	}

	/** A failed request: answered as {"error":{code,reason,url}}. */
	static class Failure extends RuntimeException {
		final String code;

		Failure(String code, String reason) {
			super(reason);
			this.code = code;
		}
	}

	private static OperatorServer running;

	final int port;
	final String baseUrl;
	private final HttpServer http;
	private final ExecutorService executor;
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private final SecureRandom random = new SecureRandom();
	private int nextUid = 10000001;

	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final Map<String, Card> cards = new LinkedHashMap<String, Card>();
	final List<Call> calls = new ArrayList<Call>();
	final List<String> fileLogs = new ArrayList<String>();
	final AppServers app;
	final Push push;

	public volatile CallListener callListener;
	/** The softswitch that serves this server's net calls (Softswitch.serve). */
	volatile Softswitch softswitch;

	/**
	 * Starts the server on 127.0.0.1:port, or returns the one already running there. One started
	 * on that port by another class loader of this JVM (another test sandbox) is stopped first.
	 */
	public static synchronized OperatorServer start(int port) throws IOException {
		if (running != null && running.port == port) {
			return running;
		}
		String key = OperatorServer.class.getName() + ":" + port;
		Object other = System.getProperties().get(key);
		if (other instanceof Closeable) {
			((Closeable) other).close();
		}
		final OperatorServer server = new OperatorServer(port);
		running = server;
		System.getProperties().put(key, new Closeable() {
			@Override
			public void close() {
				server.stop();
			}
		});
		server.log("operator server listening on " + server.baseUrl);
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
	}

	private OperatorServer(int port) throws IOException {
		this.port = port;
		this.baseUrl = "http://127.0.0.1:" + port;
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "operator-server");
				thread.setDaemon(true);
				return thread;
			}
		});
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(executor);
		app = new AppServers(this);
		push = new Push(this);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				root(exchange);
			}
		});
		app.register(http);
		http.start();
	}

	public void stop() {
		synchronized (OperatorServer.class) {
			if (running == this) {
				running = null;
				System.getProperties().remove(OperatorServer.class.getName() + ":" + port);
			}
		}
		http.stop(0);
		executor.shutdownNow();
		log("operator server stopped");
	}

	/** A recharge card that pay.card and /Chongzhi accept once; only a test's own call adds one. */
	public synchronized void registerCard(String num, String pwd, double amount) {
		cards.put(num, new Card(num, pwd, amount));
	}

	/** The log so far, one line an entry (e.g. "SMS to 13800138000: code 123456"). */
	public List<String> log() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	public synchronized Account account(String phone) {
		return accounts.get(phone);
	}

	public synchronized Card card(String num) {
		return cards.get(num);
	}

	/** The numbers call.sip and call.pstn were asked for, in order. */
	public synchronized List<Call> calls() {
		return new ArrayList<Call>(calls);
	}

	/** The file log lines the app uploaded (filelog.upload), in order. */
	public synchronized List<String> fileLogs() {
		return new ArrayList<String>(fileLogs);
	}

	public AppServers app() {
		return app;
	}

	/** Publishes what the operator's server pushes to a user (the broker must be up). */
	public Push push() {
		return push;
	}

	void log(String line) {
		log.add(line);
		System.out.println(line);
		File file = new File("target", "operator-server.log");
		file.getParentFile().mkdirs();
		synchronized (log) {
			try {
				OutputStream out = new FileOutputStream(file, true);
				try {
					out.write((line + "\n").getBytes("UTF-8"));
				} finally {
					out.close();
				}
			} catch (IOException e) {
				System.out.println("operator server: cannot write " + file + ": " + e);
			}
		}
	}

	/** A text that would go to the phone by SMS. */
	void sms(String phone, String text) {
		log("SMS to " + phone + ": " + text);
	}

	String digits(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	private String hex(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++) {
			sb.append(String.format(Locale.US, "%02x", random.nextInt(256)));
		}
		return sb.toString();
	}

	static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	static boolean isNumber(String number) {
		return number != null && number.matches("\\+?\\d{3,20}");
	}

	// ---------------------------------------------------------------- transport

	private void root(HttpExchange exchange) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		if ("POST".equals(exchange.getRequestMethod())) {
			String request = formValue(new String(body, "US-ASCII"), "request");
			if (request != null) {
				api(exchange, request);
				return;
			}
		} else if ("/".equals(exchange.getRequestURI().getPath())) {
			send(exchange, 200, "text/html; charset=UTF-8", AppServers.HOME_PAGE.getBytes("UTF-8"));
			return;
		}
		send(exchange, 404, "text/plain", new byte[0]);
	}

	private void api(HttpExchange exchange, String request) throws IOException {
		String method = "";
		JSONObject answer;
		try {
			JSONObject json = new JSONObject(new String(GzipUtil.inflate(Base64.decodeFromByte(
					TABLE, request.getBytes("US-ASCII"))), "UTF-8"));
			method = json.optString("method");
			JSONObject param = json.optJSONObject("param");
			synchronized (this) {
				answer = new JSONObject().put("data",
						answer(method, json, param != null ? param : new JSONObject()));
			}
			log(method + " -> ok");
		} catch (Failure f) {
			answer = error(f.code, f.getMessage());
			log(method + " -> error " + f.code + " " + f.getMessage());
		} catch (Exception e) {
			answer = error("100", "请求无法识别");
			log(method + " -> error 100 " + e);
		}
		byte[] body = Base64.encodeToByte(TABLE, GzipUtil.deflate(answer.toString().getBytes(
				"UTF-8")));
		send(exchange, 200, "text/plain", body);
	}

	private static JSONObject error(String code, String reason) {
		try {
			return new JSONObject().put("error", new JSONObject().put("code", code)
					.put("reason", reason).put("url", ""));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static String formValue(String form, String name) {
		for (String pair : form.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return null;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---------------------------------------------------------------- methods

	private JSONObject answer(String method, JSONObject request, JSONObject param)
			throws JSONException {
		if ("reg.manu".equals(method)) {
			return register(param);
		} else if ("login.hand".equals(method)) {
			return login(param);
		} else if ("pwd.find".equals(method)) {
			return findPassword(param);
		} else if ("pwd.change".equals(method)) {
			return changePassword(authenticate(request), param);
		} else if ("user.get".equals(method)) {
			return userInfo(authenticate(request));
		} else if ("package.get".equals(method)) {
			return packages(authenticate(request));
		} else if ("pay.card".equals(method)) {
			return payByCard(authenticate(request), param);
		} else if ("call.pstn".equals(method) || "call.sip".equals(method)) {
			return call(method, authenticate(request), param);
		} else if ("filelog.upload".equals(method)) {
			return fileLog(request, param);
		}
		throw new Failure("100", "不支持的请求: " + method);
	}

	/** ctx.acc names the account: its password, or the session of its last login. */
	private Account authenticate(JSONObject request) {
		JSONObject ctx = request.optJSONObject("ctx");
		JSONObject acc = ctx != null ? ctx.optJSONObject("acc") : null;
		String uid = acc != null ? acc.optString("uid") : "";
		String pwd = acc != null ? acc.optString("pwd") : "";
		String session = request.optString("session");
		for (Account account : accounts.values()) {
			if (account.verified && account.uid.equals(uid)
					&& (account.password.equals(pwd) || session.equals(account.session))) {
				return account;
			}
		}
		throw new Failure("103", "登录已失效，请重新登录");
	}

	Account newAccount(String phone) {
		Account account = new Account(phone, String.valueOf(nextUid++));
		account.password = digits(6);
		account.sipPassword = hex(8);
		account.pushPassword = hex(8);
		account.pushToken = hex(16);
		account.packages.add(new CallPackage("101", "包月畅聊套餐", "国内通话0.08元/分钟", "30", 0.08, 30,
				30, true));
		account.packages.add(new CallPackage("102", "回拨优惠套餐", "回拨通话0.06元/分钟，激活后可用", "50",
				0.06, 90, 50, false));
		accounts.put(phone, account);
		return account;
	}

	private JSONObject register(JSONObject param) throws JSONException {
		String num = param.optString("num");
		if (!isNumber(num)) {
			throw new Failure("202", "手机号码格式不正确");
		}
		Account account = accounts.get(num);
		if (account != null && account.verified) {
			throw new Failure("201", "该号码已注册，请直接登录");
		}
		if (account == null) {
			account = newAccount(num);
		}
		account.smsCode = digits(6);
		sms(num, "code " + account.smsCode);
		return new JSONObject().put("msg", "验证码已发送至" + num).put("verify", "1");
	}

	private JSONObject login(JSONObject param) throws JSONException {
		String phone = param.optString("account");
		String passwd = param.optString("passwd");
		Account account = accounts.get(phone);
		if (account == null) {
			throw new Failure("301", "该号码尚未注册");
		}
		boolean byCode = account.smsCode != null && account.smsCode.equals(passwd);
		if (!byCode && !(account.verified && account.password.equals(passwd))) {
			if (account.smsCode != null) {
				throw new Failure("206", "验证码不正确");
			}
			throw new Failure("302", "密码不正确");
		}
		String exist = account.verified ? "1" : "0";
		account.verified = true;
		account.smsCode = null;
		account.session = hex(16);
		return new JSONObject()
				.put("msg", "登录成功")
				.put("sessionid", account.session)
				.put("exist", exist)
				.put("user", new JSONObject().put("uid", account.uid).put("pwd", account.password)
						.put("num", account.phone).put("vip", account.vip).put("unit", UNIT))
				.put("sip", new JSONObject().put("ip", SIP_ADDRESS).put("id", account.uid)
						.put("pwd", account.sipPassword))
				.put("push", new JSONObject().put("ip", PUSH_ADDRESS).put("id", account.uid)
						.put("pwd", account.pushPassword).put("token", account.pushToken)
						.put("topic", "push/" + account.uid))
				.put("ctrl", new JSONObject().put("stream", "0").put("answer", "auto"));
	}

	private JSONObject findPassword(JSONObject param) throws JSONException {
		Account account = accounts.get(param.optString("num"));
		if (account == null || !account.verified) {
			throw new Failure("301", "该号码尚未注册");
		}
		account.password = digits(6);
		sms(account.phone, "password " + account.password);
		return new JSONObject().put("msg", "新密码已发送至" + account.phone);
	}

	private JSONObject changePassword(Account account, JSONObject param) throws JSONException {
		if (!account.password.equals(param.optString("old"))) {
			throw new Failure("302", "原密码不正确");
		}
		String newPassword = param.optString("new");
		if (newPassword.length() == 0) {
			throw new Failure("303", "新密码不能为空");
		}
		account.password = newPassword;
		return new JSONObject().put("msg", "密码修改成功");
	}

	private JSONObject userInfo(Account account) throws JSONException {
		double packages = 0;
		long minutes = 0;
		for (CallPackage p : account.packages) {
			if (p.active) {
				packages += p.balance;
				minutes += (long) (p.balance / p.rate);
			}
		}
		return new JSONObject()
				.put("balance", money(account.balance))
				.put("point", String.valueOf(account.points))
				.put("sum", money(account.balance + packages))
				.put("unit", UNIT)
				.put("pacageminute", String.valueOf(minutes))
				.put("amount", money(account.recharged))
				.put("vip", new JSONObject().put("grade", account.vip).put("viplimit", "0")
						.put("vipnum", new JSONArray()));
	}

	private JSONObject packages(Account account) throws JSONException {
		JSONArray list = new JSONArray();
		for (CallPackage p : account.packages) {
			list.put(new JSONObject().put("pid", p.pid).put("pbalance", money(p.balance))
					.put("rbalance", money(p.returned)).put("enddate", p.endDate)
					.put("pinfo", p.info).put("url", baseUrl + "/img/package/" + p.pid + ".png")
					.put("pname", p.name).put("pmoney", p.money)
					.put("isactive", p.active ? "1" : "0"));
		}
		return new JSONObject().put("package", list);
	}

	private JSONObject payByCard(Account account, JSONObject param) throws JSONException {
		Card card = useCard(param.optString("num"), param.optString("pwd"));
		account.balance += card.amount;
		account.recharged += card.amount;
		card.usedBy = account.phone;
		log("card " + card.num + " -> " + account.phone + " +" + money(card.amount));
		return new JSONObject().put("msg", "充值成功，" + money(card.amount) + UNIT + "已到账");
	}

	/** The registered, unused card with that number and password. */
	Card useCard(String num, String pwd) {
		Card card = cards.get(num);
		if (card == null || !card.pwd.equals(pwd)) {
			throw new Failure("401", "充值卡卡号或密码不正确");
		}
		if (card.usedBy != null) {
			throw new Failure("403", "该充值卡已使用");
		}
		return card;
	}

	/**
	 * The package asked for (pid) when it is active and has money; with none asked for ("0", the
	 * app's default entry) the first such package; else null: the account's balance pays.
	 */
	private CallPackage choosePackage(Account account, String pid) {
		for (CallPackage p : account.packages) {
			if (p.active && p.balance > 0 && (p.pid.equals(pid) || "0".equals(pid)
					|| pid.length() == 0)) {
				return p;
			}
		}
		return null;
	}

	private JSONObject call(String method, Account account, JSONObject param)
			throws JSONException {
		boolean sip = "call.sip".equals(method);
		JSONArray called = param.optJSONArray("called");
		if (called == null || called.length() == 0) {
			throw new Failure("100", "没有被叫号码");
		}
		CallPackage p = choosePackage(account, param.optString("pid"));
		if (p == null && account.balance <= 0) {
			throw new Failure("402", "余额不足，请充值后再拨打");
		}
		double rate = p != null ? p.rate : sip ? SIP_RATE : PSTN_RATE;
		String packageId = p != null ? p.pid : "0";
		String caller = param.optString("caller");
		JSONArray answers = new JSONArray();
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < called.length(); i++) {
			String number = called.optString(i);
			int state = !isNumber(number) ? 511 : !seen.add(number) ? 512 : 256;
			Call call = new Call(method, account, caller, number, state, packageId);
			calls.add(call);
			log(method + " " + account.phone + " -> " + number + " state " + state);
			answers.put(new JSONObject().put("phone", number).put("state", String.valueOf(state))
					.put("callnum", state == 256 ? number : "").put("rate", state == 256 ? rate : 0));
			CallListener listener = callListener;
			if (state == 256 && listener != null) {
				listener.placed(call, account);
			}
		}
		// A callback rings the caller's own phone too, at the same rate; a net call's own leg is
		// free.
		return new JSONObject().put("isask", "0").put("package", packageId)
				.put("caller", new JSONObject().put("rate", sip ? 0 : rate))
				.put("called", answers);
	}

	/** A device's file log; sent by a logged-in account or by nobody yet (uid ""). */
	private JSONObject fileLog(JSONObject request, JSONObject param) throws JSONException {
		JSONArray logs = param.optJSONArray("logs");
		for (int i = 0; logs != null && i < logs.length(); i++) {
			fileLogs.add(logs.optString(i));
		}
		JSONObject ctx = request.optJSONObject("ctx");
		JSONObject acc = ctx != null ? ctx.optJSONObject("acc") : null;
		log("filelog from uid " + (acc != null ? acc.optString("uid") : "") + ": "
				+ (logs != null ? logs.length() : 0) + " lines");
		return new JSONObject().put("msg", "ok");
	}
}
