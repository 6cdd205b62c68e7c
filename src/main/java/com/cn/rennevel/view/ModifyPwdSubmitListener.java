/*
 * On submit, checks the three password fields of ModifyPwdActivity. Only if all checks pass does
 * it show a loading popup and ask Ot24 to change the password, with ModifyPwdCallback receiving
 * the outcome.
 */
package com.cn.rennevel.view;

import android.app.AlertDialog;
import android.view.View;

import com.cn.rennevel.R;
import com.cn.rennevel.calling.DeviceInfo;
import com.cn.rennevel.calling.LoadingPopup;

import net.ot24.et.sdk.Ot24;

class ModifyPwdSubmitListener implements View.OnClickListener {
	final ModifyPwdActivity activity;

	ModifyPwdSubmitListener(ModifyPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		String oldPwd = activity.oldPasswordInput.getText().toString().trim();
		String newPwd = activity.newPasswordInput.getText().toString().trim();
		String confirmPwd = activity.confirmPasswordInput.getText().toString()
				.trim();

		// Checks stop at the first failure: old under 6 characters, then new under 6, then a
		// mismatch. For example, old "12345" fails before the new password is examined.
		if (oldPwd.length() < 6) {

			activity.oldPasswordInput.setError("您输入的密码不正确！");

		} else if (newPwd.length() < 6) {

			activity.newPasswordInput.setError("您输入的长度不够！");

		} else if (!newPwd.equals(confirmPwd)) {

			new AlertDialog.Builder(activity).setTitle("提示")
					.setMessage("两次输入的密码不一致")
					.setIcon(R.drawable.ic_launcher)
					.setNegativeButton("确定", new MismatchDialogListener(this))
					.show();

		} else {
			// A fresh popup is made on each submit. The callback dismisses this one, so it must be
			// assigned before modifyPassword is called.
			activity.loadingPopup = new LoadingPopup();
			activity.loadingPopup.showLoading(activity, v);

			// Both passwords pass through DeviceInfo.passThroughNumber before sending; the confirm
			// value is used only for the comparison.
			String oldPassword = DeviceInfo.passThroughNumber(oldPwd);
			String newPassword = DeviceInfo.passThroughNumber(newPwd);
			Ot24.modifyPassword(oldPassword, newPassword, new ModifyPwdCallback(this));
		}
	}
}
