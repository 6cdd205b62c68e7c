/*
 * Logs a user in by hand through a login.hand request carrying country, account and password. When
 * the reply has a user object, it saves the login data, and it then passes msg to a
 * HandLoginListener.
 */
package net.ot24.et.logic.request;

import android.content.Context;

import net.ot24.et.utils.D;

import org.json.JSONException;
import org.json.JSONObject;

public class HandLoginTask extends BaseTask {

    String country;
    String account;
    String passwd;

    public HandLoginTask(Context ctx, String country, String account,
            String passwd) {
        super(ctx, "login/hand", true);

        this.country = country;
        this.account = account;
        this.passwd = passwd;
    }

    @Override
    public void putParams(JSONObject request) throws JSONException {
        request.put("method", "login.hand");
        JSONObject params = new JSONObject();
        params.put("country", country);
        params.put("account", account);
        params.put("passwd", passwd);
        // updateMsgVer receives the request together with country and account, and runs before
        // param is attached to the request.
        updateMsgVer(request, country, account);
        request.put("param", params);

        D.i("switch user = " + account);
    }

    @Override
    public void putExtras(JSONObject result) throws JSONException {
        String msg = result.getString("msg");
        if (result.has("user")) {
            saveLogin(result);
        }
        ((HandLoginListener) listener).onSuccess(msg);

    }

}
