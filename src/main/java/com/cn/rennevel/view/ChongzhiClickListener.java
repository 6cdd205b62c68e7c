/*
 * When clicked, builds an http URL from the server_name string resource plus the /Chongzhi path
 * and hands it to a new ChongzhiTask.
 */
package com.cn.rennevel.view;

import android.view.View;

import com.cn.rennevel.R;

class ChongzhiClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    ChongzhiClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String url = "http://" + activity.getResources().getString(R.string.server_name) + "/Chongzhi";
        new ChongzhiTask(activity).execute(new String[]{url});
    }
}
