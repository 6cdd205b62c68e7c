/*
 * Sends a reg.wap request with country and uuid, passes the whole reply to saveLogin and hands the
 * required msg to a RegWapCallback listener.
 */
package net.ot24.et.logic.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请号码.
 */
public class RegWapTask extends BaseTask {

  String uuid;

  String country;

  @Override
  public void putParams(JSONObject obj) throws JSONException {
    obj.put("method", "reg.wap");
    JSONObject param = new JSONObject();
    param.put("country", country);
    param.put("uuid", uuid);
    // Called on the outer request object, not on param, with the country and a fixed "0".
    updateMsgVer(obj, country, "0");
    obj.put("param", param);
  }

  @Override
  public void putExtras(JSONObject json) throws JSONException {
    String msg = json.getString("msg");
    saveLogin(json);
    ((RegWapCallback) listener).onMessage(msg);
  }

  protected RegWapTask() {
    super(null, null, false);
  }

}
