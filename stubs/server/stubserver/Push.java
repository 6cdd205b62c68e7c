/*
 * The operator server's push sender: publishes to a user's topic on the push broker what the
 * operator's server pushes. The broker is the stand-in mosquitto (stubs/mqtt, started by
 * broker.sh) at the address OperatorServer hands out at login (PUSH_ADDRESS); the topic is the one
 * it hands out with it, "push/" + uid. Each message is sent through the Eclipse Paho Java client.
 *
 * A message is a gzipped JSON object (PushDispatcher in the app gunzips it and broadcasts it as
 * <package>.NOTIFY to logic/broadcast/PushBroadcastListener): its field t names what it is, stamp
 * tells a message from a copy sent again, and the other fields are those the listener reads for
 * that t. Each method returns the message sent, which publish(phone, message) sends again as is.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Push {

	final OperatorServer server;
	private int nextStamp = 1;
	private int nextMsgId = 1;

	Push(OperatorServer server) {
		this.server = server;
		server.app.images.put("/img/welcome.png", Png.filled(240, 400, 0xc62828));
	}

	/** An incoming call for the user (t=call): the app starts its call service as callee. */
	public JSONObject call(String phone) throws JSONException {
		return publish(phone, message("call"));
	}

	/**
	 * FROM calls the user: the call is pushed (t=call), and the softswitch rings the user from
	 * FROM once the app has registered for it (a new registration, or after 3 s the one it has).
	 */
	public JSONObject call(String phone, final String from) throws JSONException {
		final Softswitch softswitch = server.softswitch;
		final String user = server.account(phone).uid;
		final int seen = softswitch.events().size();
		JSONObject message = call(phone);
		Softswitch.daemon("softswitch-push-call", new Runnable() {
			@Override
			public void run() {
				try {
					for (long start = System.currentTimeMillis(); System.currentTimeMillis() < start + 20000; Thread.sleep(100)) {
						List<String> events = softswitch.events();
						boolean registered = System.currentTimeMillis() > start + 3000 && softswitch.isRegistered(user);
						for (String e : events.subList(seen, events.size())) {
							registered |= e.startsWith("REGISTER " + user + " ");
						}
						if (registered) {
							break;
						}
					}
					softswitch.ring(user, from);
				} catch (Exception e) {
					softswitch.event("RING " + user + " failed: " + e);
				}
			}
		});
		return message;
	}

	/** The callee of the user's call has answered (t=answer). */
	public JSONObject answer(String phone) throws JSONException {
		return publish(phone, message("answer"));
	}

	/** A notice for the notification bar (t=notify). */
	public JSONObject notify(String phone, String title, String body) throws JSONException {
		return publish(phone, message("notify").put("title", title).put("body", body));
	}

	/**
	 * A message for the user's inbox (t=msg), from the operator: msg holds entries with id (i),
	 * type (t), head (h), body (b), time (w), end time (e) and read flag (r).
	 */
	public JSONObject msg(String phone, String head, String body) throws JSONException {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		JSONObject entry;
		synchronized (server) {
			entry = new JSONObject().put("i", String.valueOf(nextMsgId++)).put("t", "1")
					.put("h", head).put("b", body).put("w", now).put("e", "").put("r", "0");
		}
		return publish(phone, message("msg").put("msg", new JSONArray().put(entry)));
	}

	/** A new version to offer (t=upgrade): its title, download address and version name. */
	public JSONObject upgrade(String phone, String title, String url, String version)
			throws JSONException {
		return publish(phone, message("upgrade").put("title", title).put("url", url)
				.put("v", version));
	}

	/**
	 * Asks the app to upload its log files of the last day days (t=filelog.upload), over net:
	 * "wifi" on Wi-Fi only, else on any network.
	 */
	public JSONObject filelog(String phone, String day, String net) throws JSONException {
		return publish(phone, message("filelog.upload").put("day", day).put("net", net));
	}

	/** A new picture for the welcome screen (t=welcome), served at /img/welcome.png. */
	public JSONObject welcome(String phone) throws JSONException {
		return publish(phone, message("welcome").put("url", server.baseUrl + "/img/welcome.png"));
	}

	private JSONObject message(String type) throws JSONException {
		synchronized (server) {
			return new JSONObject().put("t", type).put("stamp",
					Long.toHexString(System.currentTimeMillis()) + "-" + nextStamp++);
		}
	}

	/** Sends the message to the topic of the account with that phone, at least once (QoS 1). */
	public JSONObject publish(String phone, JSONObject message) {
		OperatorServer.Account account = server.account(phone);
		if (account == null) {
			throw new IllegalArgumentException("no account " + phone);
		}
		String topic = "push/" + account.uid;
		try {
			MqttClient client = new MqttClient("tcp://" + OperatorServer.PUSH_ADDRESS,
					"operator-server-" + server.digits(8), new MemoryPersistence());
			MqttConnectOptions options = new MqttConnectOptions();
			options.setCleanSession(true);
			client.connect(options);
			try {
				client.publish(topic, gzip(message.toString().getBytes("UTF-8")), 1, false);
			} finally {
				client.disconnect();
				client.close();
			}
		} catch (MqttException e) {
			throw new IllegalStateException("push to " + topic + " failed (is the broker up? "
					+ "sh stubs/mqtt/broker.sh start): " + e, e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		server.log("push " + topic + ": " + message);
		return message;
	}

	static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(bytes);
		out.write(data);
		out.close();
		return bytes.toByteArray();
	}
}
