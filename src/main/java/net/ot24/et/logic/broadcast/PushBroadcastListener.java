/*
 * Receives push payloads sent under the action "<package>.NOTIFY", parses the JSON string in the
 * JSONObjectString extra, drops repeats by their "stamp", and dispatches on the "t" field to one
 * handler per push kind. Handlers post notifications whose intent opens the main activity with a
 * "what" extra, start the call service or hand the event to EtVoip, store new messages through
 * entityStore, start a welcome download, or trigger a log upload. The stamp set is static, so
 * every receiver instance in the process shares it. Exceptions thrown by any handler are caught in
 * onReceive and logged rather than propagated.
 */
package net.ot24.et.logic.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ot24.common.CustomBase64;
import net.ot24.common.Environments;
import net.ot24.et.AppComponents;
import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;
import net.ot24.et.logic.db.AppSetting;
import net.ot24.et.logic.call.voip.EtVoip;
import net.ot24.et.logic.call.voip.EtVoip.SelfCallModuleWhat;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.request.state.WelcomeDownloadTask;
import net.ot24.et.ui.notification.Notifier;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Strings;
import net.ot24.voip.OnlineService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushBroadcastListener extends BroadcastReceiver {

	/**
	 * Stamps of pushes already handled in this process. onReceive empties the set once it holds
	 * more than 100 entries, so a stamp seen before the last clear is handled again.
	 */
	static Set recentStamps = new HashSet();

	private void uploadFileLog(Context context, JSONObject json)
			throws JSONException {
		// Both fields are read as strings. If day is not an integer, parseInt throws
		// NumberFormatException, and onReceive's generic catch logs it.
		String day = json.getString("day");
		String net = json.getString("net");
		// The upload is limited to wifi when net equals "wifi" ignoring case. For example, "WIFI"
		// gives true and "4g" gives false.
		AppComponents.fileLogManager.uploadLogs(context,null,false,Integer.parseInt(day),"wifi".equalsIgnoreCase(net));
	}

	private void logPush(String log) {
		LogWriter.log(LogType.Push, log);
	}

	/**
	 * Posts a notification that opens the main activity with what=activity.persional. No
	 * notification is shown for an empty body, and a missing key throws JSONException, which is
	 * reported by onReceive.
	 */
	private void showPersonalNotice(Context context, JSONObject json)
			throws JSONException {
		String title = json.getString("titile");
		String body = json.getString("body");

		if (!Strings.isEmpty(body)) {
			Intent it = new Intent(Runtimes.getContext(), AppComponents.appCallbacks.getMainActivityClass());
			it.putExtra("what", "activity.persional");
			Notifier.getInstance(Runtimes.getContext()).notifyWithFlags(title, body, false,it, true, true, true);
		}
	}

	/**
	 * Same flow as the personal notice, but the intent carries what=activity.pay.
	 */
	private void showPayNotice(Context context, JSONObject json)
			throws JSONException {
		String title = json.getString("title");
		String body = json.getString("body");
		if (!Strings.isEmpty(body)) {
			Intent it = new Intent(Runtimes.getContext(), AppComponents.appCallbacks.getMainActivityClass());
			it.putExtra("what", "activity.pay");
			Notifier.getInstance(Runtimes.getContext()).notifyWithFlags(title, body, false,it, true, true, true);
		}
	}

	/**
	 * Same flow again, with what=activity.prefer.
	 */
	private void showPreferActivityNotice(Context context, JSONObject json)
			throws JSONException {
		String title = json.getString("title");
		String body = json.getString("body");

		if (!Strings.isEmpty(body)) {
			Intent it = new Intent(Runtimes.getContext(), AppComponents.appCallbacks.getMainActivityClass());
			it.putExtra("what", "activity.prefer");
			Notifier.getInstance(Runtimes.getContext()).notifyWithFlags(title, body, false,it, true, true, true);
		}
	}

	private void showBrowserNotice(Context context, JSONObject json)
			throws JSONException {
		String title = json.getString("title");
		String body = json.getString("body");
		// url is read before the body check, so a push without url throws even when body is empty.
		String url = json.getString("url");
		if (!Strings.isEmpty(body)) {
			// The weburl and title extras go along with what=system.brower, so the main activity
			// can open the page with its title.
			Intent it = new Intent(Runtimes.getContext(), AppComponents.appCallbacks.getMainActivityClass());
			it.putExtra("what", "system.brower");
			it.putExtra("weburl", url);
			it.putExtra("title", title);
			Notifier.getInstance(Runtimes.getContext()).notifyWithFlags(title, body, false,it, true, true, true);
		}
	}

	/**
	 * Saves every pushed message not yet stored for the current uid, then records the last message
	 * id as the user's msgver. Each element needs the keys i, t, h, b, w, e and r; "from" and "to"
	 * are optional and default to empty.
	 */
	private void syncMessages(Context context, JSONObject json)
			throws JSONException {
		User user = User.getFromDB();
		JSONArray msgarray = json.getJSONArray("msg");
		String body = "";
		String msgid = "";
		if (msgarray != null && msgarray.length() > 0) {
			for (int i = 0; i < msgarray.length(); i++) {
				JSONObject jsonObject = (JSONObject) msgarray.get(i);
				msgid = jsonObject.getString("i");
				String type = jsonObject.getString("t");
				String hashid = jsonObject.getString("h");
				body = jsonObject.getString("b");
				String when = jsonObject.getString("w");
				String extra = jsonObject.getString("e");
				String readed = jsonObject.getString("r");
				String fromid = "";
				if (jsonObject.has("from")) {
					fromid = jsonObject.getString("from");
				}
				String toid = "";
				if (jsonObject.has("to")) {
					toid = jsonObject.getString("to");
				}

				// A message sent by the current user is stored as already read.
				if (fromid == null || fromid.equals(user.getUid())) {
					readed = "1";
				}
				// quotes in the pushed id are doubled so they cannot end the SQL literal
				List list = AppComponents.entityStore.findAllByWhere(Msg.class,
						"uid like '" + AppSetting.getUid() + "'" + "and " + "msgid like '" + msgid.replace("'", "''") + "'");
				// A message is saved and announced through receiveNewMag only when no row exists
				// for this uid and msgid and its body is non-empty. A replayed id is therefore
				// skipped.
				if (list != null && list.size() == 0 && body != null	&& body.length() > 0) {
					Msg msg = new Msg(msgid, hashid, body, type, when, extra,readed, fromid, toid);
					msg.setUid(AppSetting.getUid());
					AppComponents.entityStore.save(msg);
					AppComponents.appCallbacks.receiveNewMag(body, true);
				}
			}
			// After the loop, msgid and body hold the last element's values. msgver advances to
			// the last id in the array even if that message was already stored, as long as its
			// body is not blank. For example, ids 10, 11 and 12 with 12 already saved still set
			// msgver to 12.
			if (msgid.length() > 0 && body != null && body.trim().length() > 0) {
				user.setMsgver(msgid);
				AppComponents.entityStore.update(user);
			}
		}
	}

	private void handleSmsPay(Context context, JSONObject json)
			throws JSONException {
		String action = json.getString("action");
		if (Strings.equals("1", action)) {

		}
		String order = json.getString("order");
		String safe = json.getString("safe");
		JSONArray check = json.getJSONArray("check");
		for (int i = 0; i < check.length(); i++) {
			String key = check.getString(i);
		}
		String title = json.getString("title");
		String body = json.getString("body");
		JSONArray mt_num = json.getJSONArray("mt_num");
		JSONArray mt_msg = json.getJSONArray("mt_msg");

		JSONArray sms = json.getJSONArray("sms");
		for (int i = 0; i < sms.length(); i++) {
			JSONObject jsonobj = sms.getJSONObject(i);
			String smsnum = jsonobj.getString("num");
			String smsmsg = jsonobj.getString("msg");
		}
	}

	private void handleWelcome(Context context, JSONObject json)
			throws JSONException {
		String url = json.getString("url");
		// The download itself runs in WelcomeDownloadTask, started here with execute().
		new WelcomeDownloadTask(context, url).execute();
	}

	/**
	 * Shows a notification that opens the main activity with from=push_notify. An image
	 * notification is used instead when an icon is present and valid.
	 */
	private void handleNotify(Context context, JSONObject json)
			throws JSONException {
		String title = json.getString("title");
		String body = json.getString("body");
		logPush("\n通知栏：" + "\n" + "title:" + title + "\n" + "body:" + body);

		Intent it = new Intent(context, AppComponents.appCallbacks.getMainActivityClass());

		it.putExtra("from", "push_notify");
		if (json.has("icon")) {
			String icon = json.getString("icon");
			// The icon string is decoded with this custom alphabet, not standard Base64.
			CustomBase64 codec = new CustomBase64("56jKLMNOPDEFstABCu01789!.dVWXYZhivwefgQRSTUabcxyzGHIJklmnopqr234");
			byte[] iconBytes = codec.decode(icon.toCharArray());
			// The bitmap is decoded only to check that the bytes form an image; the raw bytes are
			// what get passed on. If decoding fails or the icon is empty, control falls through to
			// the plain notification.
			if (iconBytes != null && iconBytes.length > 0
					&& BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length) != null) {
				logPush("\n有icon");
				Notifier.getInstance(context).showImageNotification(iconBytes, title, body, "secondMsg", it);
				return;
			} 
		}
		Notifier.getInstance(context).notifyWithFlags(title, body, false, it, true, true, true);
	}

	private void handleUpgrade(Context context, JSONObject json)
			throws JSONException {
		String title = json.getString("title");
		String url = json.getString("url");
		String v = json.getString("v");
		logPush("\n通知栏：" + "\n" + "title:" + title + "\n" + "url:" + url
				+ "\n" + "v:" + v);
		// Tapping opens url in whichever app handles ACTION_VIEW. The notification text is the
		// version string v, not a body.
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		Notifier.getInstance(context).notifyWithFlags(title, v,false, it, true, true, true);
	}

	private void handlePreferNotice(Context context, JSONObject json)
			throws JSONException {
		String title = json.getString("title");
		logPush("\n通知栏：" + title);
		Intent it = new Intent(context,	AppComponents.appCallbacks.getMainActivityClass());
		it.putExtra("what", "contact");
		// The title is used as both the notification title and its text; tapping opens the main
		// activity with what=contact.
		Notifier.getInstance(context).notifyWithFlags(title, title, false, it,true, true, true);
	}

	private void handleAnswer(Context context, JSONObject json) {
		logPush("\n被叫已接听push");
		// The payload is not read; the callee-answered event goes straight to the self call
		// module.
		EtVoip.selfCallModuleBroadcast(SelfCallModuleWhat.receiveSipCalledAnswered);
	}

	private void handleCall(Context context, JSONObject json) {
		// The call service is started as callee only when the current call tactics allow it and
		// call-as-becall is enabled. Otherwise EtVoip.sipOut() is called.
		if (AppSetting.getCallTactics().isAllowed() && AppSetting.getCallAsBeCall()) {
			logPush("\n策略:使用sip（" + AppSetting.getCallTactics().name() + ")");
			Intent intent = new Intent(context, AppComponents.appCallbacks.getCallServiceClass());
			intent.putExtra("from", "becall");
			intent.putExtra("isCaller", false);
			// phones is left empty, and callTactics is passed as the enum ordinal.
			intent.putExtra("phones", "");
			intent.putExtra("callTactics", AppSetting.getCallTactics().ordinal());
			context.startService(intent);
			// OnlineService is started in addition only when the environment reports online
			// capability and no restriction.
			if (Environments.isOnlineCapable(context) && !Environments.isOnlineRestricted(context)) {
				logPush("\n当前环境支持:OnlineService");
				context.startService(new Intent(context, OnlineService.class));
			} else {
				logPush("\n当前环境不支持:OnlineService");
			}
		} else {
			logPush("\n策略:不使用sip。EtVoip.sipOut();");
			EtVoip.sipOut();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String packname = context.getPackageName();
		// Any other action, or an empty extra, is ignored without logging.
		if ((packname + ".NOTIFY").equals(action)) {
			String jsonstr = intent.getStringExtra("JSONObjectString");
			if (Strings.notEmpty(jsonstr)) {
				try {
					// 获取PUSH内容
					JSONObject json = new JSONObject(jsonstr);
					D.i(jsonstr);
					LogWriter.log(LogType.BSK, jsonstr);
					// Deduplication runs before dispatch. A push without a stamp is never
					// deduplicated.
					if (json.has("stamp")) {
						String stamp = json.getString("stamp");
						if (recentStamps.contains(stamp)) {
							LogWriter.log(LogType.BSK, "PUSH重复");
							return;
						}
						// The set is emptied when it holds 101 entries. The 102nd distinct stamp
						// therefore leaves a set of size 1.
						if (recentStamps.size() > 100) {
							recentStamps.clear();
						}
						recentStamps.add(stamp);
					}
					// Types match ignoring case. A missing or unknown "t" is silently ignored, but
					// its stamp has already been recorded.
					if (json.has("t")) {
						String t = json.getString("t");
						if ("call".equalsIgnoreCase(t)) {
							handleCall(context, json);
						} else if ("answer".equalsIgnoreCase(t)) {
							handleAnswer(context, json);
						} else if ("prefer".equalsIgnoreCase(t)) {
							handlePreferNotice(context, json);
						} else if ("upgrade".equalsIgnoreCase(t)) {
							handleUpgrade(context, json);
						} else if ("notify".equalsIgnoreCase(t)) {
							handleNotify(context, json);
						} else if ("welcome".equalsIgnoreCase(t)) {
							handleWelcome(context, json);
						} else if ("smspay".equalsIgnoreCase(t)) {
							handleSmsPay(context, json);
						} else if ("msg".equalsIgnoreCase(t)) {
							syncMessages(context, json);
						} else if ("system.brower".equalsIgnoreCase(t)) {
							showBrowserNotice(context, json);
						} else if ("activity.prefer".equalsIgnoreCase(t)) {
							showPreferActivityNotice(context, json);
						} else if ("activity.pay".equalsIgnoreCase(t)) {
							showPayNotice(context, json);
						} else if ("activity.persional".equalsIgnoreCase(t)) {
							showPersonalNotice(context, json);
						} else if ("filelog.upload".equalsIgnoreCase(t)) {
							uploadFileLog(context, json);
						}
					}
				} catch (JSONException e) {
					// JSON errors from any handler land here, so the raw payload is logged to help
					// find the bad field.
					LogWriter.log(LogType.Push, "协议异常JSONException" + "\n"
							+ jsonstr);
					D.td(context, "PUSH协议异常" + e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					LogWriter.log(LogType.Push, "PUSH异常" + e.getMessage());
					D.td(context, "PUSH异常" + e.getMessage());
				}
			}
		}
	}
}
