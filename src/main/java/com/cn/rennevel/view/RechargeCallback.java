/*
 * Receives the result of the Ot24 card recharge started by RechargeClickListener. Every outcome
 * first dismisses the activity's loadingPopup. An error shows the SDK title and message, a cancel
 * hands "onCanceled" to D.t, and success shows a "recharge succeeded" dialog whose button clears
 * the card fields.
 */
package com.cn.rennevel.view;

import android.app.AlertDialog;

import com.cn.rennevel.R;

import net.ot24.et.sdk.Ot24;
import net.ot24.et.utils.D;

class RechargeCallback extends Ot24.Ot24BaseCallBackListener {
    final RechargeClickListener owner;

    RechargeCallback(RechargeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onError(String code, String title, String msg) {
        owner.activity.loadingPopup.dismissLoading();
        new AlertDialog.Builder(owner.activity).setTitle(title)
                .setMessage(msg).setIcon(R.drawable.ic_dialog_alert)
                .setNegativeButton("确定", new RechargeErrorDismissListener(this))
                .show();
    }

    @Override
    public void onCanceled() {
        owner.activity.loadingPopup.dismissLoading();
        // No dialog is built on cancel, and the application context is used instead of the
        // activity.
        D.t(owner.activity.getApplicationContext(), "onCanceled");
    }

    @Override
    public void onSuccess(String msg) {
        owner.activity.loadingPopup.dismissLoading();

        new AlertDialog.Builder(owner.activity).setTitle("充值成功")
                .setMessage(msg).setIcon(R.drawable.ic_dialog_alert)
                .setNegativeButton("确定", new RechargeSuccessDismissListener(this))
                .show();
    }
}
