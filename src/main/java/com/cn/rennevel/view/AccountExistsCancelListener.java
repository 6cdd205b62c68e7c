/*
 * Handles the cancel button of the account-exists dialog from RegisterCallback; the click adds
 * nothing beyond the dialog's own dismissal.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class AccountExistsCancelListener implements DialogInterface.OnClickListener {
    final RegisterCallback owner;

    AccountExistsCancelListener(RegisterCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
