/*
 * Handles the button of LoginCallback's timeout dialog; the click does nothing beyond dismissal.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class LoginTimeoutDismissListener implements DialogInterface.OnClickListener {
    final LoginCallback owner;

    LoginTimeoutDismissListener(LoginCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
