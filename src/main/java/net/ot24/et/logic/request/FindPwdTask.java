/*
 * Asks the server to recover the password for one account through pwd.find, with the country fixed
 * to CN; the task cannot be cancelled once built.
 */
package net.ot24.et.logic.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdTask extends BaseTask {

	private String account;

	public FindPwdTask(Context context,
			String account) {
		super(context, "pwd/find", true);
		this.account = account;
		setCancelable(false);
	}

	@Override
	public void putParams(JSONObject request) throws JSONException {
		request.put("method", "pwd.find");
		JSONObject params = new JSONObject();
		params.put("num", account);
		params.put("country", "CN");
		request.put("param", params);
	}

	@Override
	public void putExtras(JSONObject result) {
		((FindPwdListener) listener).onSuccess();
	}

}
