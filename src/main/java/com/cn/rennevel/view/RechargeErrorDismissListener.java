/*
 * Handles the button of RechargeCallback's error dialog; the click does nothing beyond dismissal.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class RechargeErrorDismissListener implements DialogInterface.OnClickListener {
    final RechargeCallback owner;

    RechargeErrorDismissListener(RechargeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
