/*
 * Places a PSTN call with call.pstn and writes each number's outcome into the CallingPeople values
 * of the callees map the caller supplies. A reply with isask 1 only triggers onAsk. Otherwise each
 * returned phone gets a state, a label and a rate, and onSuccess receives the package id plus the
 * caller rate added to all callee rates.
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

public class PstnCallTask extends BaseTask {
	String fromId = null;
	String callType = null;
	String extra = null;
	/**
	 * Maps phone number keys to CallingPeople values; the keys are sent as called, and reply
	 * entries are matched back by phone.
	 */
	LinkedHashMap callees = null;
	String from = null;

	public PstnCallTask(Context ctx, int fromId, LinkedHashMap callees,
			String callType,String from) {
		super(ctx, "call/pstn", false);
		setToastEnabled(true);
		setNotifyOnError(true);
		this.callType = callType;
		this.fromId = fromId + "";
		this.callees = callees;
		this.from=from;
	}

	@Override
	protected void putParams(JSONObject request) throws JSONException {
		// method
		request.put("method", "call.pstn");

		// params
		JSONObject paras = new JSONObject();
		String caller = AppSetting.getAnswerNum();
		// The answer number setting wins, then the user's answer phone; there is no further
		// fallback, so caller can still be empty.
		if (Strings.isEmpty(caller)) {
			caller = user.getAnswerPhone();
		}
		paras.put("caller", caller);
		paras.put("from",from);
		JSONArray called = new JSONArray();
		Set keys = callees.keySet();
		// LinkedHashMap iterates in insertion order, so called lists the numbers in the order they
		// were added.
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
	protected void putExtras(JSONObject result) throws JSONException {

		int isAsk = result.getInt("isask");
		if (1 == isAsk) {
			((PstnCallListener) listener).onAsk();
		} else {

			String comboId = result.getString("package");

			JSONArray jarryCalled = result.getJSONArray("called");
			JSONObject jobjCaller = result.getJSONObject("caller");
			double countRate = jobjCaller.getDouble("rate");

			for (int i = 0; i < jarryCalled.length(); i++) {
				JSONObject jobjPhone = jarryCalled.getJSONObject(i);
				String phoneNum = jobjPhone.getString("phone");
				// Each returned phone must be a key of callees; otherwise cp is null and the first
				// setter throws NullPointerException.
				CallingPeople cp = (CallingPeople) callees.get(phoneNum);
				int phoneState = Integer.parseInt(jobjPhone.getString("state"));
				// 这个号码呼叫成功
				if (phoneState < 300) {
					// States under 300 count as connected. 256 and 258 show call_callback, 257
					// shows call_direct, and any other state, such as 200, shows call_call.
					// callnum is read only on this path.
					cp.setCallnum(jobjPhone.getString("callnum"));
					cp.setPhoneState(PhoneState.call);

					if (phoneState == 256
							|| phoneState == 258) {
						cp.setPhoneStateInfo(Runtimes
								.getContext()
								.getString(
										EtR.getStringId("call_callback")));
					} else if (phoneState == 257) {
						cp.setPhoneStateInfo(Runtimes
								.getContext().getString(
										EtR.getStringId("call_direct")));
					} else {
						cp.setPhoneStateInfo(Runtimes
								.getContext().getString(
										EtR.getStringId("call_call")));
					}
				} else {
					// States of 300 or more are errors: 511 shows call_number_error, 512
					// call_repeat, 513 call_rusy and 514 call_ban, while others, such as 300 or
					// 515, show call_unknown.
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
					} else {
						cp.setPhoneStateInfo(Runtimes.getContext()
								.getString(EtR.getStringId("call_unknown")));
					}
				}
				double phoneRate = jobjPhone.getDouble("rate");
				// Callee rates add onto the caller rate, and rate is read even for failed numbers;
				// a caller rate of 0.1 with callees at 0.2 and 0.3 passes about 0.6.
				countRate += phoneRate;
				cp.setRate(phoneRate);
			}
			((PstnCallListener) listener).onSuccess(comboId, countRate);
		}
	}
}
