/*
 * Handles the confirm button of the payment captcha dialog. It keeps the dialog open while the
 * entered code is checked in the background. The answer then decides the outcome: null shows a
 * network hint, "true" closes the dialog and calls PayOrderTask.startPayment, and any other text
 * is treated as a fresh captcha that replaces the image for another try. It uses the captchaHint,
 * captchaInput and captchaImage views that PayOrderTask set up before showing the dialog.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.alipay.a.d;
import com.alipay.a.g;
import com.cn.rennevel.R;

import java.io.InputStream;
import java.lang.reflect.Field;

class CaptchaConfirmListener implements DialogInterface.OnClickListener {
    final PayOrderTask owner;

    CaptchaConfirmListener(PayOrderTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        owner.captchaHint.setText("验证中……");
        try {
            // Clearing mShowing makes the dialog's own dismiss after a button click do nothing, so
            // the user can still see the dialog and its hint while the check runs.
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将mShowing变量设为false，验证期间对话框不关闭
            field.set(dialog, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The code is read here, on the UI thread, before the background task starts, and captured
        // as a final local for it.
        final String code = owner.captchaInput.getText().toString();

        // The check runs off the UI thread, and its answer is shown back on it.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The request string is the pay_server_url resource plus the /AlipayByGL/Login
                // path, with the entered code appended unencoded as the Code query value.
                return d
                        .a(owner.activity.getString(R.string.pay_server_url) + "/AlipayByGL/Login?Code="
                                + code);
            }

            @Override
            protected void onPostExecute(String result) {
                if (result == null) {
                    owner.captchaHint.setText("网络连接失败或服务器更新中……");
                } else if (result.equals("true")) {
                    try {
                        Field field = dialog.getClass().getSuperclass()
                                .getDeclaredField("mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为true，表示对话框已经关闭
                        field.set(dialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();

                    // process payment
                    owner.startPayment();
                } else {

                    owner.captchaHint.setText("验证码错误，请重新输入");
                    // Any other non-null reply is passed to g.a, and the resulting stream is
                    // decoded as the new captcha image.
                    InputStream imageStream = g.a(result);

                    Bitmap imageBitmap = BitmapFactory.decodeStream(imageStream);

                    owner.captchaImage.setImageBitmap(imageBitmap);

                    // The flag is cleared again so that this click's dismissal leaves the dialog
                    // up for the next attempt.
                    try {
                        Field field = dialog.getClass().getSuperclass()
                                .getDeclaredField("mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为false，表示对话框未关闭
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }
}
