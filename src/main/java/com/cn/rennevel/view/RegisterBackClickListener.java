/*
 * Back button on the register screen; sends a KEYCODE_BACK key event through KeyEventUtils instead
 * of finishing the activity itself.
 */
package com.cn.rennevel.view;

import android.view.KeyEvent;
import android.view.View;

import com.cn.rennevel.calling.KeyEventUtils;

class RegisterBackClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterBackClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        KeyEventUtils.sendKeyCode(KeyEvent.KEYCODE_BACK);
    }
}
