/*
 * Fetches the payment options from the pay_server_url AlipayPayList address through d.a in the
 * background. On the UI thread it turns the reply into a List and shows it in activity.methodList
 * through PayMethodAdapter. A progress dialog covers the request and is dismissed before any
 * outcome is handled.
 */
package com.cn.rennevel.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alipay.a.c;
import com.alipay.a.d;
import com.alipay.a.g;
import com.cn.rennevel.R;

import java.util.List;

class PayListTask extends AsyncTask<String, Void, String> {
    private ProgressDialog progressDialog;

    final PayMethodListActivity activity;

    PayListTask(PayMethodListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog
                .show(activity, "获取支付信息", "加载中，请稍后……");
    }

    @Override
    protected String doInBackground(String... params) {
        return d
                .a(activity.getString(R.string.pay_server_url) + "/AlipayByGL/AlipayPayList");
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        if (result == null) {
            Toast.makeText(activity, "网络连接失败或服务器更新中……",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        List payList;
        try {
            // The reply passes through c.b(..., 0) and then g.b; a non-List result or any
            // exception reaches the catch and gets the network message.
            payList = (List) g.b(c.b(result, 0));
        } catch (Exception e) {
            Toast.makeText(activity, "网络连接失败或服务器更新中……",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // A null here means the reply decoded to nothing, which is reported as having no pay list
        // rather than as a network error.
        if (payList == null) {
            Toast.makeText(activity, "没有支付列表", Toast.LENGTH_SHORT).show();
        } else {
            // 显示出来
            PayMethodAdapter adapter = new PayMethodAdapter(activity, payList);
            activity.methodList.setAdapter(adapter);
        }
    }
}
