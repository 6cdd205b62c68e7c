/*
 * Handles the button of the recharge-success dialog. It empties the activity's card number and
 * password inputs, reached through RechargeCallback and its click listener.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class RechargeSuccessDismissListener implements DialogInterface.OnClickListener {
    final RechargeCallback owner;

    RechargeSuccessDismissListener(RechargeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.activity.cardNumberInput.setText("");
        owner.owner.activity.cardPasswordInput.setText("");
    }
}
