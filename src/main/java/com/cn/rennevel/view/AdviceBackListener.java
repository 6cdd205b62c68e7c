/*
 * Click listener that acts as back by sending a BACK key event through KeyEventUtils rather than
 * calling finish on the activity.
 */
package com.cn.rennevel.view;

import android.view.KeyEvent;
import android.view.View;

import com.cn.rennevel.calling.KeyEventUtils;

class AdviceBackListener implements View.OnClickListener {
    final AdviceActivity activity;

    AdviceBackListener(AdviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        KeyEventUtils.sendKeyCode(KeyEvent.KEYCODE_BACK);
    }
}
