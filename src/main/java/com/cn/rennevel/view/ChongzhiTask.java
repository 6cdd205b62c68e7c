/*
 * Registers or recharges an account with a prepaid card in the background. It posts the phone,
 * card number and card password from RegisterActivity as a form, parses a "status|message" reply,
 * and then either stores the credentials and opens HomeTabActivity or shows a toast.
 */
package com.cn.rennevel.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cn.rennevel.calling.HttpClientHelper;
import com.cn.rennevel.calling.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChongzhiTask extends AsyncTask {
    final RegisterActivity activity;

    public ChongzhiTask(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The raw AsyncTask params are cast to a String array; ChongzhiClickListener passes a
        // single URL.
        return requestRecharge((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleRechargeResult((String) result);
    }

    /**
     * Only urlPath[0] is used. The three form fields are named phone, cardnumber and cardpwd.
     */
    protected String requestRecharge(String... urlPath) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("phone", activity.phoneInput.getText().toString()));
        pairs.add(new BasicNameValuePair("cardnumber", activity.codeInput.getText().toString()));
        pairs.add(new BasicNameValuePair("cardpwd", activity.passwordInput.getText().toString()));

        HttpClientHelper httpClientHelper = new HttpClientHelper();
        return httpClientHelper.postForm(urlPath[0], pairs);
    }

    /**
     * Example: the reply "1|ok" gives status 1 and msg "ok". A reply without "|" makes indexOf
     * return -1, so substring throws; a null reply throws too. Both cases show the
     * conversion-failed toast and return.
     */
    protected void handleRechargeResult(String result) {
        super.onPostExecute(result);

        String msg = "";
        int status = 0;
        try {
            int sepIndex = result.indexOf("|");
            status = Integer.parseInt(result.substring(0, sepIndex));
            msg = result.substring(sepIndex + 1, result.length());
        } catch (Exception e) {
            Toast.makeText(activity, "转换失败", Toast.LENGTH_LONG).show();
            return;
        }
        // Status 1 saves the phone as username and the card password as password under "userinfo".
        // It navigates only if both putString calls return true.
        if (status == 1) {
            boolean usernameSaved, passwordSaved;
            PrefsHelper helper = new PrefsHelper(activity);
            usernameSaved = helper.putString("userinfo", "username", activity.phoneInput.getText().toString());
            passwordSaved = helper.putString("userinfo", "password", activity.passwordInput.getText().toString());
            if (usernameSaved && passwordSaved) {
                Intent intent = new Intent(activity, HomeTabActivity.class);
                intent.putExtra("message","注册成功，您的厨师密码为充值卡密码，建议您立即修改密码。" + msg);
                activity.startActivity(intent);
            }
        } else if (status == -2) {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();

        } else if (status == 2) {
            Intent intent = new Intent(activity, HomeTabActivity.class);
            intent.putExtra("message", "您已经注册过，此次仅是普通充值\n您的密码：为" + msg);

            boolean usernameSaved, passwordSaved;
            PrefsHelper helper = new PrefsHelper(activity);
            usernameSaved = helper.putString("userinfo", "username", activity.phoneInput.getText().toString());
            passwordSaved = helper.putString("userinfo", "password", msg.trim());
            if (usernameSaved && passwordSaved) {
                activity.startActivity(intent);
            }

        } else if (status == -3) {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();

        } else if (status == -8) {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        } else if (status == -7) {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, "网络连接失败!", Toast.LENGTH_LONG).show();
        }

    }
}
