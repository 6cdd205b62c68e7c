/*
 * Registers a number by hand with reg.manu, sending country and num. It branches on the reply's
 * verify value, then passes msg and verify to a RegManuListener.
 */
package net.ot24.et.logic.request;

import android.content.Context;

import net.ot24.et.AppComponents;
import net.ot24.et.utils.D;

import org.json.JSONException;
import org.json.JSONObject;

public class RegManuTask extends BaseTask {
	String country;
	String num;

	public RegManuTask(Context ctx, String country,
			String num) {
		super(ctx, "reg/manu", true);
		this.country = country;
		this.num = num;
	}

	@Override
	public void putParams(JSONObject request) throws JSONException {
		request.put("method", "reg.manu");
		JSONObject params = new JSONObject();

		// 国家代码
		params.put("country", country);
		// 提交电话号码
		params.put("num", num);
		updateMsgVer(request, country, num);
		request.put("param", params);

		D.i("RegManuTask initParamsRequest = " + request.toString());
	}

	@Override
	public void putExtras(JSONObject result) throws JSONException {
		String msg = result.getString("msg");
		String verify = result.getString("verify");
		// Only the exact string "0" saves login data at once; any other value, such as "1", is
		// kept under verify in AppComponents.db.
		if("0".equals(verify)){
			saveLogin(result);
		}else{
			AppComponents.db.put("verify", verify);
		}
		((RegManuListener)listener).onSuccess(msg, verify);
	}
}
