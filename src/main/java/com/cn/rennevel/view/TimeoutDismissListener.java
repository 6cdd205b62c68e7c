/*
 * Handles the button of RegisterCallback's timeout dialog; the click does nothing beyond
 * dismissal.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class TimeoutDismissListener implements DialogInterface.OnClickListener {
    final RegisterCallback owner;

    TimeoutDismissListener(RegisterCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
