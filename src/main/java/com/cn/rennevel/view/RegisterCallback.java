/*
 * Receives the result of the Ot24 registration started by RegisterManuSubmitListener, after first
 * dismissing the activity's progress popup. Errors are split by SDK code. Code "201" adds a
 * forgot-password hint and offers to open Login, code "205" shows one OK button, and every other
 * code gets a generic dialog. Success turns off auto-answer and enables local-number display. It
 * then routes by the SDK user's uid: an empty uid leads to SMS validation, otherwise to the
 * registered guide.
 */
package com.cn.rennevel.view;

import android.app.AlertDialog;
import android.content.Intent;

import com.cn.rennevel.R;
import com.cn.rennevel.calling.LocalNumberSettings;

import net.ot24.et.sdk.Ot24;

class RegisterCallback extends Ot24.Ot24BaseCallBackListener {
    final RegisterManuSubmitListener owner;

    RegisterCallback(RegisterManuSubmitListener owner) {
        this.owner = owner;
    }

    @Override
    public void onError(String code, String title, String msg) {
        owner.activity.progressDialog.dismissLoading();
        // Codes are compared as strings, so only the exact text "201" or "205" selects these
        // dialogs.
        if (code.equals("201")) { // offer to go to the login page
            new AlertDialog.Builder(owner.activity).setTitle(title)
                    .setMessage(msg + "\n如果您忘记密码请点击“忘记密码”找回密码")
                    .setIcon(R.drawable.ic_dialog_alert)
                    .setPositiveButton("确定", new AccountExistsConfirmListener(this))
                    .setNegativeButton("取消", new AccountExistsCancelListener(this))
                    .show();
        } else if (code.equals("205")) {
            new AlertDialog.Builder(owner.activity).setTitle(title)
                    .setMessage(msg).setIcon(R.drawable.ic_dialog_alert)
                    .setNegativeButton("确定", new ConflictDismissListener(this))
                    .show();
        } else {
            new AlertDialog.Builder(owner.activity).setTitle(title)
                    .setMessage(msg).setIcon(R.drawable.ic_dialog_alert)
                    .setNegativeButton("确定", new GenericErrorDismissListener(this))
                    .show();
        }
    }

    @Override
    public void onCanceled() {
        owner.activity.progressDialog.dismissLoading();
        new AlertDialog.Builder(owner.activity).setTitle("提示")
                .setMessage("操作超时，请稍后重试！").setIcon(R.drawable.ic_dialog_alert)
                .setNegativeButton("确定", new TimeoutDismissListener(this)).show();
    }

    @Override
    public void onSuccess(String msg) {
        owner.activity.progressDialog.dismissLoading();
        // Ot24.getUser() is read after success. An empty uid means no login yet, so the phone
        // stored on the activity is passed on as the "phone" extra for the SMS page.
        String uid = Ot24.getUser().getUid();

        Ot24.setAutoAnswer(false); // prevent auto-answer

        LocalNumberSettings.setShowLocalNumber(true, owner.activity);

        // do we log in or register?
        if (uid.equals("")) {
            // not login yet, verify mobile phone first
            Intent nextPage = new Intent(owner.activity, RegisterSmsValidateActivity.class);
            nextPage.putExtra("phone", owner.activity.phone);
            owner.activity.startActivity(nextPage);
        } else {
            Intent nextPage = new Intent(owner.activity, RegistedGguideActivity.class);
            owner.activity.startActivity(nextPage);
        }
    }
}
