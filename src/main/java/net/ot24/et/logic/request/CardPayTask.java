/*
 * Pays by card: sends pay.card with the card number and password, then forwards the reply's msg to
 * a CardPayListener.
 */
package net.ot24.et.logic.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPayTask extends BaseTask {

    String cardNum;
    String cardPwd;

    public CardPayTask(Context ctx, String cardNum, String cardPwd) {
        super(ctx, "pay/card", true);
        this.cardNum = cardNum;
        this.cardPwd = cardPwd;
    }

    @Override
    public void putParams(JSONObject request) throws JSONException {
        request.put("method", "pay.card");

        JSONObject params = new JSONObject();
        params.put("num", cardNum);
        params.put("pwd", cardPwd);
        request.put("param", params);
    }

    @Override
    public void putExtras(JSONObject result) throws JSONException {
        // A reply without msg makes getString throw JSONException, so onSuccess is not called.
        String msg = result.getString("msg");
        ((CardPayListener) listener).onSuccess(msg);
    }

}
