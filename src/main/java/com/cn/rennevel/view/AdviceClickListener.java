package com.cn.rennevel.view;

import android.view.KeyEvent;
import android.view.View;

import com.cn.rennevel.calling.KeyEventUtils;

class AdviceClickListener implements View.OnClickListener {
    final AdviceActivity activity;

    AdviceClickListener(AdviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        KeyEventUtils.sendKeyCode(KeyEvent.KEYCODE_BACK);
    }
}
