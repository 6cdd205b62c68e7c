/*
 * Creates a payment order in the background by passing the order fields to d.a at the
 * pay_server_url CreateOrder address. On the UI thread it copies the notify URL, partner, seller
 * and key from the reply into alipayInfo, then starts payment. If the reply carries a code, a
 * captcha dialog is shown first. This task is itself that dialog's click listener and hands the
 * typed text to VerifyCodeTask, which calls back dismissCaptcha and startAlipayPay. captchaHint,
 * captchaImage and progressDialog are package-visible because VerifyCodeTask reads and replaces
 * them.
 */
package com.cn.rennevel.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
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
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

class CreateOrderTask extends AsyncTask<String, Void, String> implements DialogInterface.OnClickListener {
    /**
     * Set in onClick and read by dismissCaptcha, so it holds a dialog only after a captcha button
     * has been pressed.
     */
    DialogInterface dialog = null;// 对话框
    private Dialog captchaDialog = null; // 验证码对话框
    private AlipayInfo alipayInfo;
    private OrderDto order;
    private LayoutInflater inflater;
    private View captchaView; // 验证码视图
    private EditText captchaInput; // 验证码输入框
    TextView captchaHint; // 验证码提示
    /**
     * Shared with VerifyCodeTask, which overwrites it with its own progress dialog and dismisses
     * that one.
     */
    ProgressDialog progressDialog;
    ImageView captchaImage; // 验证码图片
    
    final PayMethodListActivity activity;

    /**
     * 构造器,传入订单对象
     * 
     * @param alipayInfo
     *            支付信息
     * @param order
     *            订单信息
     */
    public CreateOrderTask(PayMethodListActivity activity, AlipayInfo alipayInfo, OrderDto order) {
        this.activity = activity;
        this.alipayInfo = alipayInfo;
        this.order = order;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // 显示加载中
        progressDialog = ProgressDialog
                .show(activity, "获取支付信息", "加载中，请稍后……");
    }

    @Override
    protected String doInBackground(String... args) {
        Map<String, String> params = new HashMap<String, String>();
        // 装载数据
        params.put("phone", order.getPhone());
        // money and type become strings through + ""; for example, a money of 30 is sent as "30".
        params.put("money", order.getMoney() + "");
        params.put("type", order.getType() + "");
        // Sends the trade number already held by alipayInfo, so the server order and the payment
        // carry the same number.
        params.put("rechageOrder", alipayInfo.getOut_trade_no());
        params.put("remark", order.getRemark());
        // Returns d.a's string unchanged; onPostExecute treats null as a failed connection.
        return d.a(
                activity.getString(R.string.pay_server_url) + "/AlipayByGL/CreateOrder", params);
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // 隐藏进度对话框
        progressDialog.dismiss();
        // The progress dialog is dismissed before any branch, so every exit, including the early
        // returns, closes it.
        if (result == null) {
            Toast.makeText(activity, "网络连接失败或服务器更新中……",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        AlipayBean checkBean;
        try {
            // Any exception while turning the reply into an AlipayBean, including a failed cast,
            // gets the same network message.
            checkBean = (AlipayBean) g.b(result);
        } catch (Exception e) {
            Toast.makeText(activity, "网络连接失败或服务器更新中……",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // A missing partner is reported as a server fault and stops before any field is copied
        // into alipayInfo.
        if (checkBean.getAlipayPartner() == null) {
            Toast.makeText(activity, "服务器故障，请联系管理员", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each server value passes through c.b(..., 0) before use, and the notify URL also gets
        // c.a of the trade number appended: notify_url = c.b(url, 0) + c.a(tradeNo, -49).
        String trueUrl = c.b(checkBean.getNotify_url(), 0);
        String out = c.a(alipayInfo.getOut_trade_no(), -49);
        alipayInfo.setNotify_url(trueUrl + out);
        alipayInfo.setPartner(c.b(checkBean.getAlipayPartner(), 0));
        alipayInfo.setSeller_id(c.b(checkBean.getAlipaySeller(), 0));
        alipayInfo.setPrivite(c.b(checkBean.getAlipayPrivate(), 0));
        // 是否有验证码
        if (checkBean.getCode() != null) {
            // 加载布局
            inflater = LayoutInflater.from(activity);
            // Views are inflated only when a code is present. On the no-captcha path captchaInput,
            // captchaHint and captchaImage stay null, so onClick and VerifyCodeTask can only
            // follow this branch.
            captchaView = inflater.inflate(R.layout.captcha_input,
                    null);
            captchaImage = (ImageView) captchaView
                    .findViewById(R.id.verify_code_image);
            captchaInput = (EditText) captchaView
                    .findViewById(R.id.verify_code);
            captchaHint = (TextView) captchaView
                    .findViewById(R.id.verify_error_hint);
            // 显示
            showCaptcha(checkBean.getCode());
        } else {
            // Without a code, payment starts at once; startAlipayPay moves the SDK call onto its
            // own thread.
            startAlipayPay();
        }
    }

    /**
     * 对话框按键监听
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Kept so dismissCaptcha can later reach this same dialog.
        this.dialog = dialogInterface;
        // Positive means verify, negative means close; any other value is ignored.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // 防止被自动取消 通过反射机制
            try {
                // Setting Dialog's private mShowing to false makes the dismiss that follows a
                // button click find the dialog already marked hidden, so it stays on screen while
                // the code is checked. If the field lookup fails, the exception is printed and the
                // dialog closes as usual.
                Field field = dialogInterface.getClass().getSuperclass()
                        .getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialogInterface, false);// 设置不能被取消，false为不能被取消
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 验证验证码
            String inputCode = captchaInput.getText().toString();
            // Empty input only sets the hint and sends nothing; since mShowing is false, the
            // dialog stays open for another try.
            if (inputCode.equals("")) {
                captchaHint.setText("请输入验证码");
            } else {
                // A new VerifyCodeTask is made on each press, because an AsyncTask instance can
                // execute only once.
                new VerifyCodeTask(this).execute(inputCode);
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            // dismissCaptcha restores mShowing first; otherwise the cancel would be ignored.
            dismissCaptcha();
        }
    }

    /**
     * 释放验证码对话框
     */
    void dismissCaptcha() {
        // 释放验证码视图
        try {
            // mShowing goes back to true so that the cancel below really hides the dialog; left
            // false, cancel would return without hiding it.
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, true);// true为允许关闭
            // Any failure is swallowed, including a null dialog field when no button was pressed
            // yet.
            captchaDialog.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * 显示验证码指定
     */
    private void showCaptcha(String code) {
        // The server's code value goes through g.a and the resulting stream is decoded into the
        // captcha bitmap. A failed decode gives null and an empty image. Both dialog buttons route
        // to this task's onClick.
        InputStream is = g.a(code);
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        captchaImage.setImageBitmap(bitmap);
        // 创建验证码对话框
        captchaDialog = new AlertDialog.Builder(activity)
                .setTitle("输入验证码").setIcon(R.drawable.ic_verify)
                .setView(captchaView).setPositiveButton("验证", this)
                .setNegativeButton("取消", this).create();
        // 显示验证码
        captchaDialog.show();
    }

    /**
     * 开始支付
     */
    final void startAlipayPay() {
        // Builds the pay string from alipayInfo, which must already hold the partner, seller, key
        // and notify URL set in onPostExecute. It then hands the string to AlipayPayThread so the
        // SDK call runs off the UI thread.
        a alipay = new a();
        String payParams = alipay.a(alipayInfo);
        AlipayPayThread thread = new AlipayPayThread(activity,
                payParams);
        thread.start();
    }
}
