/*
 * Sends a reg.sms request with country and uuid and passes the whole reply to saveLogin. It then
 * hands the required msg to the listener, which must implement RegSmsCallback.
 */
package net.ot24.et.logic.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请号码.
 */
public class RegSmsTask extends BaseTask {

  String uuid;

  String country;

  @Override
  public void putParams(JSONObject obj) throws JSONException {
    obj.put("method", "reg.sms");
    JSONObject param = new JSONObject();
    param.put("country", country);
    param.put("uuid", uuid);
    obj.put("param", param);
  }

  @Override
  public void putExtras(JSONObject json) throws JSONException {
    String msg = json.getString("msg");
    saveLogin(json);
    ((RegSmsCallback) listener).onMessage(msg);
  }

  protected RegSmsTask() {
    super(null, null, false);
  }

}
