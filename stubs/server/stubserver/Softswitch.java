/*
 * Stand-in for the operator's SIP softswitch, the registrar and proxy whose address ("sip" ip at
 * login, OperatorServer.SIP_ADDRESS) the app's SIP agent (sip/SofiaJni over libot24_sofia)
 * registers with. A small SIP server over UDP on 127.0.0.1: it answers REGISTER 200 and keeps each
 * user's contact (no challenge; credentials sent are taken as given); ring(user) calls a registered
 * user from 8001 (ring(user, from) from another number), ACKs the answer and ends the call on the
 * user's BYE or by hangup(user); serve(server) does so for each net call (call.sip) the operator
 * server takes; an INVITE
 * from the app is answered 200 at once with an SDP, so the app's call runs through; BYE, CANCEL,
 * INFO (DTMF) and OPTIONS are answered. The audio port it offers only receives (and counts) what
 * the app sends. What happens is kept as events() lines for tests and printed as its log, each
 * line with the count of audio packets received so far.
 */
package stubserver;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Softswitch {

	/** The number ring() calls from. */
	public static final String CALLER = "8001";

	private static Softswitch running;

	final int port;
	final DatagramSocket socket;
	final DatagramSocket media;
	/** Audio packets the app sent to the port this offers. */
	public final AtomicInteger mediaPackets = new AtomicInteger();
	/** user -> contact address of the registration. */
	final Map<String, InetSocketAddress> contacts = new LinkedHashMap<String, InetSocketAddress>();
	/** Call-ID -> call. */
	final Map<String, Call> calls = new LinkedHashMap<String, Call>();
	private final List<String> events = new ArrayList<String>();
	private int counter = (int) (System.nanoTime() & 0xffff);

	static class Call {
		String id;
		String user;
		/** Sent by ring() (true) or from the app. */
		boolean outgoing;
		boolean answered;
		String requestUri;
		InetSocketAddress peer;
		String from;
		String to;
		String branch;
		int cseq = 1;
	}

	/** A SIP message: first line, headers (full names, in order), body. */
	static class Msg {
		String first;
		final List<String[]> headers = new ArrayList<String[]>();
		String body = "";

		String get(String name) {
			for (String[] h : headers) {
				if (h[0].equalsIgnoreCase(name)) {
					return h[1];
				}
			}
			return null;
		}

		boolean isRequest() {
			return !first.startsWith("SIP/");
		}

		String method() {
			return isRequest() ? first.split(" ")[0] : cseqMethod();
		}

		String cseqMethod() {
			String c = get("CSeq");
			return c == null ? "" : c.trim().split("\\s+")[1];
		}

		int status() {
			return Integer.parseInt(first.split(" ")[1]);
		}
	}

	/**
	 * Starts the softswitch on 127.0.0.1:port, or returns the one already running there. One
	 * started on that port by another class loader of this JVM (another test sandbox) is stopped
	 * first.
	 */
	public static synchronized Softswitch start(int port) throws IOException {
		if (running != null && running.port == port) {
			return running;
		}
		String key = Softswitch.class.getName() + ":" + port;
		Object other = System.getProperties().get(key);
		if (other instanceof Closeable) {
			((Closeable) other).close();
		}
		final Softswitch s = new Softswitch(port);
		running = s;
		System.getProperties().put(key, new Closeable() {
			@Override
			public void close() {
				s.stop();
			}
		});
		return s;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 5060);
	}

	private Softswitch(int port) throws IOException {
		this.port = port;
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		socket = new DatagramSocket(new InetSocketAddress(lo, port));
		media = new DatagramSocket(new InetSocketAddress(lo, 0));
		daemon("softswitch", new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[65536];
				while (!socket.isClosed()) {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					try {
						socket.receive(p);
						handle(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8),
								(InetSocketAddress) p.getSocketAddress());
					} catch (Exception e) {
						if (!socket.isClosed()) {
							event("error " + e);
						}
					}
				}
			}
		});
		daemon("softswitch-media", new Runnable() {
			@Override
			public void run() {
				DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
				while (!media.isClosed()) {
					try {
						media.receive(p);
						mediaPackets.incrementAndGet();
					} catch (IOException e) {
						// closed
					}
				}
			}
		});
	}

	static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		synchronized (Softswitch.class) {
			if (running == this) {
				running = null;
				System.getProperties().remove(Softswitch.class.getName() + ":" + port);
			}
		}
		socket.close();
		media.close();
	}

	/**
	 * Lines such as "REGISTER 10000001 127.0.0.1:5061", "UNREGISTER u", "RING u", "RING u from
	 * 13912345678", "RINGING u", "ANSWERED u", "CONNECTED u 13800138000" (a net call's number
	 * joined), "REJECTED u 603", "CALL u 13800138000", "BYE u" (the app ended it), "HANGUP u"
	 * (ended here), "CANCEL u", "DTMF u 5", in order.
	 */
	public List<String> events() {
		synchronized (events) {
			return new ArrayList<String>(events);
		}
	}

	/** Waits up to timeoutMs for an event line starting with prefix; true when there is one. */
	public boolean waitFor(String prefix, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (events) {
			while (true) {
				for (String e : events) {
					if (e.startsWith(prefix)) {
						return true;
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return false;
				}
				events.wait(left);
			}
		}
	}

	void event(String e) {
		System.out.println("softswitch: " + e + " (" + mediaPackets.get() + " audio packets so far)");
		synchronized (events) {
			events.add(e);
			events.notifyAll();
		}
	}

	public synchronized boolean isRegistered(String user) {
		return contacts.containsKey(user);
	}

	/**
	 * Answers the operator server's net calls as the operator's softswitch does: for each number
	 * that call.sip places, it calls the caller's own SIP account from 8001 (the app takes that
	 * call itself and the softswitch joins it to the number), and once the app has taken it, the
	 * called number answers: the server pushes "answer" to the app when its push broker is up.
	 * call.pstn calls phones, which are not here.
	 */
	public Softswitch serve(final OperatorServer server) {
		server.softswitch = this;
		server.callListener = new OperatorServer.CallListener() {
			@Override
			public void placed(final OperatorServer.Call call, final OperatorServer.Account account) {
				if (!"call.sip".equals(call.method)) {
					return;
				}
				daemon("softswitch-call", new Runnable() {
					@Override
					public void run() {
						try {
							int seen = events().size();
							Thread.sleep(300);    // the app has its answer to call.sip first
							if (!ring(call.sipId)) {
								return;
							}
							for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
								List<String> now = events();
								for (String e : now.subList(seen, now.size())) {
									if (e.startsWith("ANSWERED " + call.sipId)) {
										event("CONNECTED " + call.sipId + " " + call.number);
										server.push().answer(account.phone);
										return;
									} else if (e.startsWith("REJECTED " + call.sipId)) {
										return;
									}
								}
								Thread.sleep(50);
							}
						} catch (Exception e) {
							event("PUSH " + call.sipId + " not sent: " + e.getMessage());
						}
					}
				});
			}
		};
		return this;
	}

	/** Calls the registered user from 8001; false when the user has no registration. */
	public boolean ring(String user) throws IOException {
		return ring(user, CALLER);
	}

	/** Calls the registered user from the number from; false when the user has no registration. */
	public synchronized boolean ring(String user, String caller) throws IOException {
		InetSocketAddress contact = contacts.get(user);
		if (contact == null) {
			event("RING " + user + " not registered");
			return false;
		}
		Call c = new Call();
		c.id = next() + "@127.0.0.1";
		c.user = user;
		c.outgoing = true;
		c.peer = contact;
		c.requestUri = "sip:" + user + "@" + contact.getAddress().getHostAddress() + ":"
				+ contact.getPort();
		c.from = "<sip:" + caller + "@127.0.0.1:" + port + ">;tag=" + next();
		c.to = "<sip:" + user + "@127.0.0.1:" + port + ">";
		c.branch = branch();
		calls.put(c.id, c);
		String sdp = sdp("18 98 101", "a=rtpmap:18 G729/8000\r\na=rtpmap:98 iLBC/8000\r\n"
				+ "a=fmtp:98 mode=20\r\na=rtpmap:101 telephone-event/8000\r\na=fmtp:101 0-16\r\n");
		send(c.peer, "INVITE " + c.requestUri + " SIP/2.0", c, c.branch, "INVITE",
				"Content-Type: application/sdp\r\n", sdp);
		event("RING " + user + (CALLER.equals(caller) ? "" : " from " + caller));
		return true;
	}

	/** Ends the user's call: BYE when answered, else CANCEL (ring) or 487 (the app's). */
	public synchronized boolean hangup(String user) throws IOException {
		Call c = callOf(user);
		if (c == null) {
			return false;
		}
		if (c.answered) {
			c.cseq++;
			send(c.peer, "BYE " + c.requestUri + " SIP/2.0", c, branch(), "BYE", "", "");
			calls.remove(c.id);
		} else if (c.outgoing) {
			send(c.peer, "CANCEL " + c.requestUri + " SIP/2.0", c, c.branch, "CANCEL", "", "");
		}
		event("HANGUP " + user);
		return true;
	}

	Call callOf(String user) {
		for (Call c : calls.values()) {
			if (c.user.equals(user)) {
				return c;
			}
		}
		return null;
	}

	synchronized void handle(String text, InetSocketAddress from) throws IOException {
		Msg m = parse(text);
		if (m == null) {
			return;
		}
		if (m.isRequest()) {
			request(m, from);
		} else {
			response(m);
		}
	}

	void request(Msg m, InetSocketAddress from) throws IOException {
		String method = m.method();
		String user = uriUser(m.get("From"));
		Call c = calls.get(m.get("Call-ID"));
		if ("REGISTER".equals(method)) {
			register(m, user);
		} else if ("INVITE".equals(method)) {
			if (c == null) {
				c = new Call();
				c.id = m.get("Call-ID");
				c.user = user;
				c.peer = from;
				c.requestUri = uriOf(m.get("Contact"));
				c.to = m.get("To") + ";tag=" + next();
				c.from = m.get("From");
				calls.put(c.id, c);
				event("CALL " + user + " " + uriUser(m.first.split(" ")[1]));
				reply(m, 180, "Ringing", c.to, "", "");
			}
			// A re-INVITE gets the same answer.
			c.answered = true;
			reply(m, 200, "OK", c.to, "Contact: <sip:" + CALLER + "@127.0.0.1:" + port
					+ ">\r\nContent-Type: application/sdp\r\n", answer(m.body));
		} else if ("ACK".equals(method)) {
			return;
		} else if ("BYE".equals(method)) {
			reply(m, 200, "OK", null, "", "");
			if (c != null) {
				calls.remove(c.id);
				event("BYE " + c.user);
			}
		} else if ("CANCEL".equals(method)) {
			reply(m, 200, "OK", null, "", "");
			if (c != null && !c.answered) {
				calls.remove(c.id);
				// The INVITE it cancels ends 487.
				Msg invite = new Msg();
				invite.first = "INVITE";
				invite.headers.addAll(m.headers);
				replace(invite, "CSeq", m.get("CSeq").replace("CANCEL", "INVITE"));
				reply(invite, 487, "Request Terminated", c.to, "", "");
				event("CANCEL " + c.user);
			}
		} else if ("INFO".equals(method)) {
			reply(m, 200, "OK", null, "", "");
			Matcher d = Pattern.compile("Signal=\\s*(\\S+)").matcher(m.body);
			event("DTMF " + user + " " + (d.find() ? d.group(1) : m.body.trim()));
		} else if ("OPTIONS".equals(method)) {
			reply(m, 200, "OK", null, "", "");
		} else {
			reply(m, 501, "Not Implemented", null, "", "");
		}
	}

	void register(Msg m, String user) throws IOException {
		String contact = m.get("Contact");
		int expires = 3600;
		Matcher e = Pattern.compile("expires=(\\d+)").matcher(contact == null ? "" : contact);
		if (e.find()) {
			expires = Integer.parseInt(e.group(1));
		} else if (m.get("Expires") != null) {
			expires = Integer.parseInt(m.get("Expires").trim());
		}
		user = uriUser(m.get("To"));
		if (contact == null) {
			// A query: answered with what is kept.
		} else if (expires == 0 || contact.trim().equals("*")) {
			contacts.remove(user);
			event("UNREGISTER " + user);
			contact = null;
		} else {
			Matcher hp = Pattern.compile("@?([^@;:>]+):(\\d+)").matcher(uriOf(contact)
					.replaceFirst("^sips?:", ""));
			InetSocketAddress a = hp.find() ? new InetSocketAddress(hp.group(1),
					Integer.parseInt(hp.group(2))) : new InetSocketAddress(uriOf(contact)
					.replaceFirst("^sips?:([^@]*@)?", "").split("[;>]")[0], 5060);
			contacts.put(user, a);
			event("REGISTER " + user + " " + a.getAddress().getHostAddress() + ":" + a.getPort());
		}
		String to = m.get("To");
		reply(m, 200, "OK", to.contains("tag=") ? to : to + ";tag=" + next(), contact == null ? ""
				: "Contact: " + contact.replaceAll(";\\s*expires=\\d+", "") + ";expires=" + expires
						+ "\r\n", "");
	}

	void response(Msg m) throws IOException {
		Call c = calls.get(m.get("Call-ID"));
		if (c == null || !c.outgoing) {
			return;
		}
		String method = m.cseqMethod();
		int status = m.status();
		if (!"INVITE".equals(method) || status < 180) {
			return;
		}
		if (status < 200) {
			event("RINGING " + c.user);
			return;
		}
		c.to = m.get("To");
		if (status < 300) {
			String contact = m.get("Contact");
			if (contact != null) {
				c.requestUri = uriOf(contact);
			}
			// A 200 sent again (our ACK lost) is ACKed again, but told once.
			send(c.peer, "ACK " + c.requestUri + " SIP/2.0", c, branch(), "ACK", "", "");
			if (!c.answered) {
				c.answered = true;
				event("ANSWERED " + c.user);
			}
		} else {
			send(c.peer, "ACK " + c.requestUri + " SIP/2.0", c, c.branch, "ACK", "", "");
			if (calls.remove(c.id) != null) {
				event("REJECTED " + c.user + " " + status);
			}
		}
	}

	/** Sends a request within c, from this side. */
	void send(InetSocketAddress to, String first, Call c, String branch, String method,
			String extra, String body) throws IOException {
		boolean ours = c.outgoing;
		StringBuilder b = new StringBuilder(first).append("\r\n");
		b.append("Via: SIP/2.0/UDP 127.0.0.1:").append(port).append(";branch=").append(branch)
				.append(";rport\r\n");
		b.append("Max-Forwards: 70\r\n");
		b.append("From: ").append(ours ? c.from : c.to).append("\r\n");
		b.append("To: ").append(ours ? c.to : c.from).append("\r\n");
		b.append("Call-ID: ").append(c.id).append("\r\n");
		int cseq = "ACK".equals(method) || "CANCEL".equals(method) ? 1 : c.cseq;
		if (!ours) {
			cseq = 100 + c.cseq;    // this side's own CSeq space in a call the app made
		}
		b.append("CSeq: ").append(cseq).append(" ").append(method).append("\r\n");
		b.append("Contact: <sip:").append(CALLER).append("@127.0.0.1:").append(port).append(">\r\n");
		b.append(extra);
		write(to, b, body);
	}

	/** Answers request m to where its top Via says. */
	void reply(Msg m, int status, String reason, String to, String extra, String body)
			throws IOException {
		StringBuilder b = new StringBuilder("SIP/2.0 " + status + " " + reason + "\r\n");
		InetSocketAddress dest = null;
		for (String[] h : m.headers) {
			if (h[0].equals("Via")) {
				if (dest == null) {
					dest = viaAddress(h[1]);
				}
				b.append("Via: ").append(h[1]).append("\r\n");
			}
		}
		b.append("From: ").append(m.get("From")).append("\r\n");
		b.append("To: ").append(to != null ? to : m.get("To")).append("\r\n");
		b.append("Call-ID: ").append(m.get("Call-ID")).append("\r\n");
		b.append("CSeq: ").append(m.get("CSeq")).append("\r\n");
		b.append(extra);
		write(dest, b, body);
	}

	void write(InetSocketAddress to, StringBuilder b, String body) throws IOException {
		byte[] content = body.getBytes(StandardCharsets.UTF_8);
		b.append("Content-Length: ").append(content.length).append("\r\n\r\n").append(body);
		byte[] data = b.toString().getBytes(StandardCharsets.UTF_8);
		socket.send(new DatagramPacket(data, data.length, to));
	}

	/** The Via's sent-by, or received/rport when given. */
	static InetSocketAddress viaAddress(String via) {
		Matcher m = Pattern.compile("SIP/2.0/\\w+\\s+([^;:\\s]+)(?::(\\d+))?").matcher(via);
		m.find();
		String host = m.group(1);
		int port = m.group(2) != null ? Integer.parseInt(m.group(2)) : 5060;
		Matcher r = Pattern.compile(";received=([^;\\s]+)").matcher(via);
		if (r.find()) {
			host = r.group(1);
		}
		r = Pattern.compile(";rport=(\\d+)").matcher(via);
		if (r.find()) {
			port = Integer.parseInt(r.group(1));
		}
		return new InetSocketAddress(host, port);
	}

	String sdp(String formats, String attributes) {
		String id = String.valueOf(next());
		return "v=0\r\no=" + CALLER + " " + id + " " + id + " IN IP4 127.0.0.1\r\ns=softswitch\r\n"
				+ "c=IN IP4 127.0.0.1\r\nt=0 0\r\nm=audio " + media.getLocalPort() + " RTP/AVP "
				+ formats + "\r\n" + attributes;
	}

	/** An answer with the offer's formats and their attributes, at this side's audio port. */
	String answer(String offer) {
		String formats = "18 101";
		StringBuilder attributes = new StringBuilder();
		for (String line : offer.split("\r?\n")) {
			if (line.startsWith("m=audio ")) {
				String[] parts = line.trim().split(" ", 4);
				formats = parts.length > 3 ? parts[3] : formats;
			} else if (line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:")
					|| line.startsWith("a=ptime:")) {
				attributes.append(line.trim()).append("\r\n");
			}
		}
		return sdp(formats, attributes.toString());
	}

	static Msg parse(String text) {
		int split = text.indexOf("\r\n\r\n");
		String head = split < 0 ? text : text.substring(0, split);
		String[] lines = head.split("\r?\n");
		if (lines.length == 0 || lines[0].trim().length() == 0) {
			return null;
		}
		Msg m = new Msg();
		m.first = lines[0].trim();
		for (int i = 1; i < lines.length; i++) {
			String line = lines[i];
			if ((line.startsWith(" ") || line.startsWith("\t")) && !m.headers.isEmpty()) {
				String[] last = m.headers.get(m.headers.size() - 1);
				last[1] = last[1] + " " + line.trim();
				continue;
			}
			int colon = line.indexOf(':');
			if (colon <= 0) {
				continue;
			}
			String name = fullName(line.substring(0, colon).trim());
			String value = line.substring(colon + 1).trim();
			if (name.equals("Via")) {
				// Several Vias can share a line.
				for (String v : value.split(",(?=\\s*SIP/)")) {
					m.headers.add(new String[] { name, v.trim() });
				}
			} else {
				m.headers.add(new String[] { name, value });
			}
		}
		if (split >= 0) {
			m.body = text.substring(split + 4);
		}
		return m;
	}

	static String fullName(String name) {
		String[][] names = { { "v", "Via" }, { "f", "From" }, { "t", "To" }, { "i", "Call-ID" },
				{ "m", "Contact" }, { "l", "Content-Length" }, { "c", "Content-Type" },
				{ "via", "Via" }, { "from", "From" }, { "to", "To" }, { "call-id", "Call-ID" },
				{ "contact", "Contact" }, { "cseq", "CSeq" }, { "expires", "Expires" } };
		for (String[] n : names) {
			if (n[0].equalsIgnoreCase(name)) {
				return n[1];
			}
		}
		return name;
	}

	static void replace(Msg m, String name, String value) {
		for (String[] h : m.headers) {
			if (h[0].equalsIgnoreCase(name)) {
				h[1] = value;
			}
		}
	}

	/** The URI in a From/To/Contact value or a request line ("<sip:u@h:p;x>;tag=.." -> sip:u@h:p;x). */
	static String uriOf(String value) {
		if (value == null) {
			return null;
		}
		int lt = value.indexOf('<');
		if (lt >= 0) {
			return value.substring(lt + 1, value.indexOf('>', lt));
		}
		return value.split(";")[0].trim();
	}

	static String uriUser(String value) {
		String uri = uriOf(value);
		if (uri == null) {
			return "";
		}
		uri = uri.replaceFirst("^sips?:", "");
		int at = uri.indexOf('@');
		return at < 0 ? "" : uri.substring(0, at);
	}

	synchronized int next() {
		return ++counter;
	}

	String branch() {
		return "z9hG4bK" + Long.toHexString(System.nanoTime()) + next();
	}
}
