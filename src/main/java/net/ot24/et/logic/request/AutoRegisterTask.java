/*
 * Sends reg.auto with the country, num and uuid fields, then saves login data if the reply has a
 * user object and passes msg to an AutoRegisterListener.
 */
package net.ot24.et.logic.request;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoRegisterTask extends BaseTask {

    String country;
    String num;
    String uuid;

    @Override
    public void putParams(JSONObject request) throws JSONException {
        request.put("method", "reg.auto");
        JSONObject params = new JSONObject();
        params.put("country", country);
        params.put("num", num);
        params.put("uuid", uuid);
        request.put("param", params);
    }

    @Override
    public void putExtras(JSONObject result) throws JSONException {
        // A missing msg throws JSONException before anything is saved or reported.
        String msg = result.getString("msg");

        if (result.has("user")) {
            saveLogin(result);
        }

        ((AutoRegisterListener) listener).onResult(msg);
    }

    protected AutoRegisterTask() {
        super(null, null, false);
    }

}
