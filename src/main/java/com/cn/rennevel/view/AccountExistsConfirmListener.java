/*
 * Handles the confirm button of the account-exists dialog by opening the Login activity, reaching
 * the activity through the RegisterCallback and then its submit listener.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;
import android.content.Intent;

class AccountExistsConfirmListener implements DialogInterface.OnClickListener {
    final RegisterCallback owner;

    AccountExistsConfirmListener(RegisterCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent nextPage = new Intent(owner.owner.activity, Login.class);
        owner.owner.activity.startActivity(nextPage);
    }
}
