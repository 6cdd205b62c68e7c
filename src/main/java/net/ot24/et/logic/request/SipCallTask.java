/*
 * Places a SIP call with call.sip and fills the caller's CallingPeople map from the reply. For the
 * caller number, it tries the answer number setting, then the user's answer phone, then the uid. A
 * reply with isask 1 only triggers onAsk. Otherwise each returned phone is marked as calling or as
 * an error by a bit test on its numeric state, given a label and its rate, and onSuccess gets the
 * package id and the summed rates.
 */
package net.ot24.et.logic.request;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Set;

import net.ot24.et.logic.call.entity.CallingPeople;
import net.ot24.et.logic.call.entity.CallingPeople.PhoneState;
import net.ot24.et.logic.db.AppSetting;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SipCallTask extends BaseTask {
	String fromId = null;
	String callType = null;
	LinkedHashMap callees = null;
	String from;

	public SipCallTask(Context ctx, int fromId, LinkedHashMap callees,
			String callType,String from) {
		super(ctx, "call/sip", false);
		setToastEnabled(true);
		setNotifyOnError(true);
		this.callType = callType;
		this.fromId = fromId + "";
		this.callees = callees;
		this.from=from;
	}

	@Override
	public void putParams(JSONObject request) throws JSONException {
		// method
		request.put("method", "call.sip");

		// params
		JSONObject paras = new JSONObject();
		String caller = AppSetting.getAnswerNum();
		if (Strings.isEmpty(caller)) {
			caller = user.getAnswerPhone();
		}
		// Also reached when the answer phone holds only whitespace, because trim turns it into an
		// empty string; for example " " is replaced by the uid.
		if (caller == null || caller.trim().equals("")) {
			caller = user.getUid();
		}
		paras.put("caller", caller);
		paras.put("from", from);
		JSONArray called = new JSONArray();
		Set keys = callees.keySet();
		// Keys keep the LinkedHashMap insertion order in the called array.
		for (Object o : keys) {
			called.put((String) o);
		}
		paras.put("called", called);
		paras.put("payment", "0");
		// packageid
		paras.put("pid", user.getPackageId());
		paras.put("calltype", callType);
		paras.put("ofs", AppSetting.getShowNum());
		request.put("param", paras);
	}

	@Override
	public void putExtras(JSONObject result) throws JSONException {

		// getInt throws when isask is missing; any value other than 1, including 0 or 2, takes the
		// result path.
		int isAsk = result.getInt("isask");
		if (1 == isAsk) {
			((SipCallListener) listener).onAsk();
		} else {

			String comboId = result.getString("package");

			JSONObject jobjCaller = result.getJSONObject("caller");
			double countRate = jobjCaller.getDouble("rate");

			JSONArray jarryCalled = result.getJSONArray("called");
			for (int i = 0; i < jarryCalled.length(); i++) {
				JSONObject jobjPhone = jarryCalled.getJSONObject(i);
				String phoneNum = jobjPhone.getString("phone");
				// A returned phone that is not a key of callees yields null, and the setters that
				// follow then throw NullPointerException.
				CallingPeople cp = (CallingPeople) callees.get(phoneNum);
				// state arrives as a string; a non-numeric value throws NumberFormatException
				// rather than JSONException.
				int phoneState = Integer.parseInt(jobjPhone.getString("state"));
				// 这个号码呼叫成功
				if ((phoneState & 0x100) == 256 && phoneState != 511) {
					// Success depends on bit 0x100, apart from 511 (0x1FF, a number error). For
					// example, 257 (0x101) and 768 (0x300) pass, while 512 (0x200) does not.
					cp.setCallnum(jobjPhone.getString("callnum"));
					// On the passing path, 257 and 259 show call_callback, 258 shows call_direct,
					// and others, such as 256 or 300 (0x12C), show call_call.
					cp.setPhoneState(PhoneState.call);

					if (phoneState == 257
							|| phoneState == 259) {
						cp.setPhoneStateInfo(Runtimes
								.getContext()
								.getString(
										EtR.getStringId("call_callback")));
					} else if (phoneState == 258) {
						cp.setPhoneStateInfo(Runtimes
								.getContext().getString(
										EtR.getStringId("call_direct")));
					} else {
						cp.setPhoneStateInfo(Runtimes
								.getContext().getString(
										EtR.getStringId("call_call")));
					}
				} else {
					// Failing states are 511 and any state without bit 0x100. 511 and 516 show
					// call_number_error, 512 call_repeat, 513 call_rusy and 514 call_ban, while
					// others, such as 200 or 515, show call_unknown.
					cp.setPhoneState(PhoneState.err);
					if (phoneState == 511) {
						cp.setPhoneStateInfo(Runtimes.getContext()
								.getString(
										EtR.getStringId("call_number_error")));
					} else if (phoneState == 512) {
						cp.setPhoneStateInfo(Runtimes.getContext()
								.getString(EtR.getStringId("call_repeat")));
					} else if (phoneState == 513) {
						cp.setPhoneStateInfo(Runtimes
								.getContext().getString(
										EtR.getStringId("call_rusy")));
					} else if (phoneState == 514) {
						cp.setPhoneStateInfo(Runtimes
								.getContext().getString(
										EtR.getStringId("call_ban")));
					} else if (phoneState == 516) {
						cp.setPhoneStateInfo(Runtimes.getContext()
								.getString(
										EtR.getStringId("call_number_error")));
					} else {
						cp.setPhoneStateInfo(Runtimes.getContext()
								.getString(EtR.getStringId("call_unknown")));
					}
				}
				double phoneRate = jobjPhone.getDouble("rate");
				// Callee rates add onto the caller rate: a caller rate of 0.1 plus callees at 0.2
				// and 0.3 gives about 0.6.
				countRate += phoneRate;
				cp.setRate(phoneRate);
			}
			((SipCallListener) listener).onSuccess(comboId, countRate);
		}
	}

}
