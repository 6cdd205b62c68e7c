/*
 * Handles the button of the unsupported-card dialog from RechargeClickListener; the click does
 * nothing beyond dismissal.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class UnsupportedCardDismissListener implements DialogInterface.OnClickListener {
    final RechargeClickListener owner;

    UnsupportedCardDismissListener(RechargeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
