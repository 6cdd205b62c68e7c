/*
 * Creates a payment order on the pay server and then either pays at once or asks for a captcha
 * first. run() posts the order fields to CreateOrder and parses the reply into an AlipayBean with
 * g.b. It copies four Alipay settings into alipayInfo and checks the bean's code. With a code, it
 * inflates the captcha view and shows a dialog whose listeners share this object's captcha fields
 * and call startPayment on acceptance. Without a code, it calls startPayment directly, which signs
 * alipayInfo and starts a PayPageThread.
 */
package com.cn.rennevel.view;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.a.a;
import com.alipay.a.c;
import com.alipay.a.d;
import com.alipay.a.g;
import com.alipay.bean.AlipayBean;
import com.alipay.bean.AlipayInfo;
import com.alipay.bean.OrderDto;
import com.cn.rennevel.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

class PayOrderTask implements Runnable {
    final PayPageActivity activity;

    private OrderDto orderDto;

    private AlipayInfo alipayInfo;

    private LayoutInflater layoutInflater;

    private View captchaView;

    /**
     * These three views are package-visible for CaptchaConfirmListener and are assigned only on
     * the captcha path of run().
     */
    ImageView captchaImage;

    EditText captchaInput;

    TextView captchaHint;

    public PayOrderTask(PayPageActivity activity, AlipayInfo alipayInfo,
            OrderDto orderDto) {
        this.activity = activity;
        this.alipayInfo = alipayInfo;
        this.orderDto = orderDto;
    }

    @Override
    public void run() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", orderDto.getPhone());
        // Money and type are turned into strings by concatenation; the trade number comes from
        // alipayInfo.getOut_trade_no().
        params.put("money", orderDto.getMoney() + "");
        params.put("type", orderDto.getType() + "");
        params.put("rechageOrder", alipayInfo.getOut_trade_no());
        params.put("remark", orderDto.getRemark());
        String retMsg = d
                .a(activity.getString(R.string.pay_server_url) + "/AlipayByGL/CreateOrder", params);

        // A null reply from d.a shows a short network-failure toast and ends the run, with no
        // order data applied.
        if (retMsg == null) {
            Toast.makeText(activity, "网络连接失败或服务器更新中……", Toast.LENGTH_SHORT)
                    .show();

        } else {
            AlipayBean alipayBean = null;
            try {
                alipayBean = (AlipayBean) g.b(retMsg);
            } catch (Exception e) {

            }

            // Each of the four bean values goes through c.b with 0 before it is stored on
            // alipayInfo; startPayment later signs that same object.
            alipayInfo.setNotify_url(c.b(alipayBean.getNotify_url(), 0));

            alipayInfo.setPartner(c.b(alipayBean.getAlipayPartner(), 0));

            alipayInfo.setSeller_id(c.b(alipayBean.getAlipaySeller(), 0));

            alipayInfo.setPrivite(c.b(alipayBean.getAlipayPrivate(), 0));

            // process verification
            final String captchaCode = alipayBean.getCode();

            // A non-null captcha code sends the flow through the dialog, and payment then waits
            // for CaptchaConfirmListener.
            if (captchaCode != null) {
                layoutInflater = LayoutInflater.from(activity);

                captchaView = layoutInflater.inflate(R.layout.captcha_input,
                        null);

                captchaImage = (ImageView) captchaView
                        .findViewById(R.id.verify_code_image);

                captchaInput = (EditText) captchaView
                        .findViewById(R.id.verify_code);

                captchaHint = (TextView) captchaView
                        .findViewById(R.id.verify_error_hint);

                // show captcha dialog
                showCaptchaDialog(captchaCode);
            } else {
                this.startPayment();
            }
        }
    }

    /**
     * Callers are run() without a captcha and CaptchaConfirmListener after a "true" reply; both
     * use the alipayInfo filled in run().
     */
    final void startPayment() {
        // build the signed order info
        a payOrder = new a();
        String sign = payOrder.a(alipayInfo);

        // start
        PayPageThread payThread = new PayPageThread(activity, sign);
        payThread.start();
    }

    private void showCaptchaDialog(String captchaCode) {
        // The captcha code is handed to g.a, and the resulting stream is decoded into the dialog's
        // image.
        InputStream imageStream = g.a(captchaCode);

        Bitmap imageBitmap = BitmapFactory.decodeStream(imageStream);

        captchaImage.setImageBitmap(imageBitmap);

        new AlertDialog.Builder(activity).setTitle("输入验证码")
                .setIcon(R.drawable.ic_dialog_info).setView(captchaView)
                .setPositiveButton("登录", new CaptchaConfirmListener(this))
                .setNegativeButton("取消", new CaptchaCancelListener(this))
                .create().show();
    }
}
