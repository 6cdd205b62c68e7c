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

		String old_pwd = activity.oldPasswordInput.getText().toString().trim();
		String new_pwd = activity.newPasswordInput.getText().toString().trim();
		String conf_pwd = activity.confirmPasswordInput.getText().toString()
				.trim();

		if (old_pwd.length() < 6) {

			activity.oldPasswordInput.setError("您输入的密码不正确！");

		} else if (new_pwd.length() < 6) {

			activity.newPasswordInput.setError("您输入的长度不够！");

		} else if (!new_pwd.equals(conf_pwd)) {

			new AlertDialog.Builder(activity).setTitle("提示")
					.setMessage("两次输入的密码不一致")
					.setIcon(R.drawable.ic_launcher)
					.setNegativeButton("确定", new MismatchDialogListener(this))
					.show();

		} else {
			activity.loadingPopup = new LoadingPopup();
			activity.loadingPopup.showLoading(activity, v);

			String devnum = DeviceInfo.passThroughNumber(old_pwd);
			String newnum = DeviceInfo.passThroughNumber(new_pwd);
			Ot24.modifyPassword(devnum, newnum, new ModifyPwdCallback(this));
		}
	}
}
