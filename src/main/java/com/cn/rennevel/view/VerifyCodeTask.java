/*
 * Checks the typed captcha by passing it to d.a at the pay_server_url Login address, then reacts
 * on the UI thread. A reply of exactly "true" closes the captcha and starts payment. Any other
 * reply becomes a new captcha image with an error hint, and null closes the captcha with a network
 * message. It replaces the order task's progressDialog with its own and dismisses it when done.
 */
package com.cn.rennevel.view;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alipay.a.d;
import com.alipay.a.g;
import com.cn.rennevel.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class VerifyCodeTask extends AsyncTask<String, Void, String> {
    final CreateOrderTask orderTask;

    VerifyCodeTask(CreateOrderTask orderTask) {
        this.orderTask = orderTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        orderTask.captchaHint.setText("验证中……");
        // 显示加载中
        orderTask.progressDialog = ProgressDialog
                .show(orderTask.activity, "乐拨", "验证中，请稍后……");
    }

    @Override
    protected String doInBackground(String... params) {
        // 对输入的验证码进行URL编码
        String code;
        try {
            // URL encoding keeps characters such as spaces or & from breaking the Code query. Java
            // always supports UTF-8, so the catch only keeps the raw text.
            code = URLEncoder.encode(params[0], "UTF-8");
        } catch (UnsupportedEncodingException e) {
            code = params[0];
        }
        return d
                .a(orderTask.activity.getString(R.string.pay_server_url) + "/AlipayByGL/Login?Code="
                        + code);
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // 进度条隐藏
        orderTask.progressDialog.dismiss();
        if (result == null) {
            orderTask.dismissCaptcha();
            Toast.makeText(orderTask.activity, "网络连接失败或服务器更新中……",
                    Toast.LENGTH_SHORT).show();
        } else if (result.equals("true")) {
            orderTask.dismissCaptcha();
            orderTask.startAlipayPay();
        } else {
            // Any reply other than null or "true" is treated as a new captcha: it passes through
            // g.a and is decoded into the image.
            orderTask.captchaHint.setText("验证码不正确!");
            // 设置图片为最新的
            Bitmap bitmap = BitmapFactory.decodeStream(g
                    .a(result));
            orderTask.captchaImage.setImageBitmap(bitmap);
        }
    }
}
