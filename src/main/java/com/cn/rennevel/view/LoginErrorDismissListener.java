/*
 * Handles the button of LoginCallback's error dialog; the click does nothing beyond dismissal.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

class LoginErrorDismissListener implements DialogInterface.OnClickListener {
    final LoginCallback owner;

    LoginErrorDismissListener(LoginCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
