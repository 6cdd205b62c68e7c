/*
 * Opens the Login activity from the manual register screen when clicked; the current activity is
 * not finished here.
 */
package com.cn.rennevel.view;

import android.content.Intent;
import android.view.View;

class RegisterManuLoginClickListener implements View.OnClickListener {
    final RegisterManuActivity activity;

    RegisterManuLoginClickListener(RegisterManuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent nextPage = new Intent(activity, Login.class);
        activity.startActivity(nextPage);
    }
}
