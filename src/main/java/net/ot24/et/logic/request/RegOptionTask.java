/*
 * Sends a reg.option request carrying the saved account uid and password under param.upgrade, with
 * the country fixed to CN. The reply either goes to saveLogin, or its order list, sms settings and
 * wap settings are stored in AppComponents.db. The response msg is required, and the listener must
 * implement RegOptionCallback.
 */
package net.ot24.et.logic.request;

import net.ot24.et.AppComponents;
import net.ot24.et.logic.db.AppSetting;
import net.ot24.et.logic.request.state.LogicState;
import net.ot24.et.utils.Exceptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取配置选项任务.
 */
public class RegOptionTask extends BaseTask {

  /**
   * Filled from the reply's p array and stored under regOrders; stays null until a reply carries
   * p.
   */
  String[] orders;

  String[] smsChecks;

  @Override
  public void putParams(JSONObject obj) throws JSONException {
    obj.put("method", "reg.option");
    JSONObject param = new JSONObject();
    JSONObject upgrade = new JSONObject();
    upgrade.put("country", "CN");
    upgrade.put("uid", AppSetting.getAccountUid());
    upgrade.put("pwd", AppSetting.getAccountPwd());
    param.put("upgrade", upgrade);
    obj.put("param", param);
  }

  @Override
  public void putExtras(JSONObject json) throws JSONException {
    String msg = json.getString("msg");
    // When an upgrade block is present, the p, sms and wap blocks are all skipped, even if the
    // reply has them.
    if (json.has("upgrade")) {
      JSONObject upgrade = json.getJSONObject("upgrade");
      saveLogin(upgrade);
    } else {
      {
        if (json.has("p")) {
          JSONArray arr = json.getJSONArray("p");
          if (arr != null) {
            // If reading an element throws, the loop stops and the later slots stay null, but the
            // partly filled array is still stored.
            try {
              orders = new String[arr.length()];
              for (int i = 0; i < arr.length(); i++) {
                orders[i] = arr.getString(i);
              }
            } catch (JSONException ignore) {
              Exceptions.ignore(ignore);
            }
            AppComponents.db.put("regOrders", orders);
          }
        }
      }
      { // 短信
        if (json.has("sms")) {
          // All five sms values are read before any is stored, so a missing key throws out of
          // putExtras with no sms key written and no callback. regOrders from the block above is
          // already saved by then.
          JSONObject obj = json.getJSONObject("sms");
          String num = obj.getString("num"); // 短信到达的号码
          String safe = obj.getString("safe"); // 判断安全线路的标志
          String query = obj.getString("query"); // 回查时间
          String wait = obj.getString("wait"); // 等待时间
          JSONArray arr = obj.getJSONArray("check");
          try {
            smsChecks = new String[arr.length()];
            for (int i = 0; i < arr.length(); i++) {
              smsChecks[i] = arr.getString(i);
            }
          } catch (JSONException ignore) {
            Exceptions.ignore(ignore);
          }
          AppComponents.db.put("smsChecks", smsChecks);
          AppComponents.db.put("smsNum", num);
          // Also copied into LogicState so state code can read the number without the db.
          LogicState.smsNumber = num;
          AppComponents.db.put("smsSafe", safe);
          AppComponents.db.put("smsQuery", query);
          AppComponents.db.put("smsWait", wait);
        }
      }
      {
        // The wap block follows the same rule: any missing key throws before any wap value is
        // stored.
        if (json.has("wap")) {
          JSONObject obj = json.getJSONObject("wap");
          String url = obj.getString("url");
          String retry = obj.getString("retry");
          String query = obj.getString("query"); // 回查时间
          String wait = obj.getString("wait"); // 等待时间

          AppComponents.db.put("wapUrl", url);
          AppComponents.db.put("wapRetry", retry);
          AppComponents.db.put("wapQuery", query);
          AppComponents.db.put("wapWait", wait);
        }
      }

    }

    ((RegOptionCallback) listener).onMessage(msg);
  }

  protected RegOptionTask() {
    super(null, null, false);
  }

}
