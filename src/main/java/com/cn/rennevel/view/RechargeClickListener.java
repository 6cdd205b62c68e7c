/*
 * Validates the prepaid card number and password, then starts an Ot24 recharge whose result goes
 * to RechargeCallback. Both inputs are trimmed first. An empty field gets a toast, and too-short
 * values get an unsupported-card dialog; each of these returns before any request is made.
 */
package com.cn.rennevel.view;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.cn.rennevel.R;
import com.cn.rennevel.calling.DeviceInfo;
import com.cn.rennevel.calling.LoadingPopup;

import net.ot24.et.sdk.Ot24;

class RechargeClickListener implements View.OnClickListener {
    final RechageCardActivity activity;

    RechargeClickListener(RechageCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String cardNumber = activity.cardNumberInput.getText().toString().trim();

        String cardPassword = activity.cardPasswordInput.getText().toString().trim();

        if (cardNumber.equals("")) {
            Toast.makeText(activity, "请填写充值卡号!", Toast.LENGTH_LONG).show();
            return;
        }

        if (cardPassword.equals("")) {
            Toast.makeText(activity, "请输入密码!", Toast.LENGTH_LONG).show();
            return;
        }

        // Example: a 14-character card number, or a 9-character password, is rejected here; 15 and
        // 10 characters are the minimum lengths.
        if (cardNumber.length() < 15 || cardPassword.length() < 10) {
            new AlertDialog.Builder(activity)
                    .setTitle("支付异常")
                    .setMessage("不支持的卡！")
                    .setIcon(R.drawable.ic_dialog_alert)
                    .setNegativeButton("确定",
                            new UnsupportedCardDismissListener(this)).show();
            return;
        }

        // Show the loading popup.
        activity.loadingPopup = new LoadingPopup();
        activity.loadingPopup.showLoading(activity, v);

        // Both values go through DeviceInfo.passThroughNumber before they are handed to the SDK.
        Ot24.recharge(DeviceInfo.passThroughNumber(cardNumber),
                DeviceInfo.passThroughNumber(cardPassword), new RechargeCallback(this));
    }
}
