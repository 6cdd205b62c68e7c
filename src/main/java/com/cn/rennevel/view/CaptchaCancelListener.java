/*
 * Handles the cancel button of the payment captcha dialog. It sets the dialog's private mShowing
 * flag back to true through reflection, so the dialog can close normally after the click. A
 * reflection failure is only printed.
 */
package com.cn.rennevel.view;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class CaptchaCancelListener implements DialogInterface.OnClickListener {
    final PayOrderTask owner;

    CaptchaCancelListener(PayOrderTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The field is looked up on the superclass because the runtime class is the
            // AlertDialog itself, while mShowing is declared one level up.
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将mShowing变量设为true，表示对话框已经关闭
            field.set(dialog, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
