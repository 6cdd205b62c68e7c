/*
 * Handles the button of RegisterCallback's fallback error dialog; the click does nothing beyond
 * dismissal.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class GenericErrorDismissListener implements DialogInterface.OnClickListener {
    final RegisterCallback owner;

    GenericErrorDismissListener(RegisterCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
