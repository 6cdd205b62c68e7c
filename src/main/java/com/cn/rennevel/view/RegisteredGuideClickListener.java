/*
 * Opens HomeTabActivity from the registered-guide screen when clicked.
 */
package com.cn.rennevel.view;

import android.content.Intent;
import android.view.View;

class RegisteredGuideClickListener implements View.OnClickListener {
    final RegistedGguideActivity activity;

    RegisteredGuideClickListener(RegistedGguideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent nextPage = new Intent(activity, HomeTabActivity.class);
        activity.startActivity(nextPage);
    }
}
