/*
 * Changes the password with a pwd.change request holding the old and new values, then hands the
 * reply's msg to a ChangePwdListener and echoes it to standard output. The caller's needLogin flag
 * goes straight to the base constructor, and the task is made non-cancelable as soon as it is
 * built.
 */
package net.ot24.et.logic.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdTask extends BaseTask {

    private String oldPwd;
    private String newPwd;

    /**
     * 修改密码task
     *
     * @param oldPwd      旧密码
     * @param newPwd      新密码
     */
    public ChangePwdTask(Context ctx,
                                    String oldPwd,
                                    String newPwd,
                                    boolean needLogin) {
        super(ctx, "pwd/change", needLogin);
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
        setCancelable(false);
    }

    @Override
    public void putParams(JSONObject request) throws JSONException {
        // method
        request.put("method", "pwd.change");
        // params
        JSONObject paras = new JSONObject();
        paras.put("old", oldPwd);
        paras.put("new", newPwd);
        request.put("param", paras);
    }

    @Override
    public void putExtras(JSONObject result) throws JSONException {
        // getString throws if msg is missing, so neither the listener nor the print runs.
        String msg = result.getString("msg");
        ((ChangePwdListener) listener).onSuccess(msg);
        System.out.println("ModifyPwdTask onSuccess --> " + msg);
    }
}
