/*
 * Sends a reg.verify request with country and account, and the password under the key passwd. It
 * reads the required msg and verify fields from the reply.
 */
package net.ot24.et.logic.request;

import net.ot24.et.AppComponents;
import net.ot24.et.utils.Strings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机验证任务.
 */
public class RegVerifyTask extends BaseTask {

  String account;

  /**
   * 国家代号.
   */
  String country;

  /**
   * 帐号密码.
   */
  String password;

  @Override
  public void putParams(JSONObject obj) throws JSONException {
    obj.put("method", "reg.verify");
    JSONObject param = new JSONObject();
    param.put("country", country);
    param.put("account", account);
    param.put("passwd", password);
    obj.put("param", param);
  }

  @Override
  public void putExtras(JSONObject json) throws JSONException {
    String msg = json.getString("msg");
    String verify = json.getString("verify");

    // A non-empty verify is stored, but only the value "0" also calls saveLogin; for any other
    // value no login data is saved.
    if (Strings.notEmpty(verify)) {
      AppComponents.db.put("verify", verify);
    }
    if ("0".equals(verify)) {
      saveLogin(json);
    }
    ((RegVerifyCallback) listener).onMessage(msg);
  }

  protected RegVerifyTask() {
    super(null, null, false);
  }

}
