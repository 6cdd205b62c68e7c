/*
 * Requests an automatic login with online set to 1, saves login data when the reply has a user,
 * and hands msg to an AutoLoginListener.
 */
package net.ot24.et.logic.request;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginTask extends BaseTask {

    @Override
    public void putParams(JSONObject request) throws JSONException {
        request.put("method", "login.auto");
        JSONObject params = new JSONObject();
        params.put("online", "1");
        setPauseOnRun(true);
        request.put("param", params);
    }

    @Override
    public void putExtras(JSONObject result) throws JSONException {
        // msg is read first, so a reply without it throws before any login data is saved.
        String msg = result.getString("msg");

        if (result.has("user")) {
            saveLogin(result);
        }

        ((AutoLoginListener) listener).onResult(msg);
    }

    protected AutoLoginTask() {
        super(null, null, false);
    }
}
