/*
 * Receives the result of the Ot24 SMS-code login started by SmsLoginClickListener. Every outcome
 * first dismisses the loading popup that the listener stored on the activity. An error shows the
 * SDK-supplied title and message, a cancel shows a timeout notice, and success turns off
 * auto-answer, enables local-number display and opens RegistedGguideActivity.
 */
package com.cn.rennevel.view;

import android.app.AlertDialog;
import android.content.Intent;

import com.cn.rennevel.R;
import com.cn.rennevel.calling.LocalNumberSettings;

import net.ot24.et.sdk.Ot24;

class LoginCallback extends Ot24.Ot24BaseCallBackListener {
    final SmsLoginClickListener owner;

    LoginCallback(SmsLoginClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onError(String code, String title, String msg) {
        owner.activity.progressDialog.dismissLoading();
        // The button's listener does nothing, so after dismissal the user stays on the SMS page
        // and can retry.
        new AlertDialog.Builder(owner.activity).setTitle(title)
                .setMessage(msg).setIcon(R.drawable.ic_dialog_alert)
                .setNegativeButton("确定", new LoginErrorDismissListener(this))
                .show();
    }

    @Override
    public void onCanceled() {
        owner.activity.progressDialog.dismissLoading();
        new AlertDialog.Builder(owner.activity).setTitle("提示")
                .setMessage("操作超时，请稍后重试！").setIcon(R.drawable.ic_dialog_alert)
                .setNegativeButton("确定", new LoginTimeoutDismissListener(this)).show();
    }

    @Override
    public void onSuccess(String msg) {
        owner.activity.progressDialog.dismissLoading();
        Ot24.setAutoAnswer(false); // prevent auto-answer

        LocalNumberSettings.setShowLocalNumber(true, owner.activity);

        // go to the registered guide page
        Intent nextPage = new Intent(owner.activity, RegistedGguideActivity.class);
        owner.activity.startActivity(nextPage);
    }
}
