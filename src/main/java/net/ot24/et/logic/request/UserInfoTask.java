/*
 * Requests user.get, passing "user/get" to BaseTask, and copies the balance, point, package and
 * VIP figures of the reply into the inherited user record. It then persists the record and calls
 * onSuccess on a UserInfoCallback listener. balance, point, sum and vip are required, while unit,
 * pacageminute, amount and limitmsg are read only when present.
 */
package net.ot24.et.logic.request;

import android.content.Context;

import net.ot24.et.AppComponents;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息获取任务.
 */
public class UserInfoTask extends BaseTask {

  public UserInfoTask(Context context, boolean enableCancelDialog) {
    super(context, "user/get", enableCancelDialog);
  }

  @Override
  public void putParams(JSONObject obj) throws JSONException {
    obj.put("method", "user.get");
    // With org.json, putting a null value removes the key, so the request carries no param entry.
    obj.put("param", null);
  }

  @Override
  public void putExtras(JSONObject json) throws JSONException {
    String balance = json.getString("balance");
    String point = json.getString("point");
    String sum = json.getString("sum");
    if (json.has("unit")) {
      String unit = json.getString("unit");
      user.setAmountunit(unit);
    }
    if (json.has("pacageminute")) {
      String packageMinute = json.getString("pacageminute");
      user.setPackageminute(packageMinute);
    }
    user.setBalance(balance);
    user.setPoint(point);
    user.setPackageSum(sum);

    if (json.has("amount")) {
      String amount = json.getString("amount");
      user.setAmount(amount);
    }
    {// 获取VIP信息
      // A missing vip throws after the earlier setters ran but before entityStore.update persists
      // anything.
      JSONObject vip = json.getJSONObject("vip");
      String grade = vip.getString("grade");
      String vipLimit = vip.getString("viplimit");
      String limitMsg = "";
      if (vip.has("limitmsg")) {
        limitMsg = vip.getString("limitmsg");
      }
      JSONArray vipnum = vip.getJSONArray("vipnum");
      String numStr = "";

      // Each number gets a trailing semicolon: ["a","b"] gives "a;b;", and an empty array gives
      // "".
      String s[] = new String[vipnum.length()];
      for (int i = 0; i < vipnum.length(); i++) {
        s[i] = vipnum.getString(i);
        numStr = numStr + s[i] + ";";
      }

      user.setVip(grade);
      user.setViplimit(vipLimit);
      user.setLimitmsg(limitMsg);
      user.setVipnum(numStr);
    }

    AppComponents.entityStore.update(user);
    ((UserInfoCallback) listener).onSuccess();
  }

}
