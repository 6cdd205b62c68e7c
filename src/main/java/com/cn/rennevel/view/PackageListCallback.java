/*
 * Handles the result of an Ot24 call-package query for BalanceActivity, hiding its loading layout
 * first in every outcome. Cancel and error show an alert whose button only closes the alert, so
 * the activity stays open. Success passes the list to showCallPackages. Any exception along the
 * way is printed to standard output and otherwise ignored.
 */
package com.cn.rennevel.view;

import android.app.AlertDialog;
import android.view.View;

import java.util.List;

import net.ot24.et.logic.entity.MyPackage;
import net.ot24.et.sdk.Ot24.Ot24GetCallPackageCallBackListener;

import com.cn.rennevel.R;

class PackageListCallback extends Ot24GetCallPackageCallBackListener{

	final BalanceActivity activity;
	PackageListCallback(BalanceActivity activity) {
		this.activity = activity;
	}
	
	public void onCanceled() {
		try {
			activity.loadingLayout.setVisibility(View.GONE);
			new AlertDialog.Builder(activity)
			.setTitle("提示")
			.setMessage("网络故障！请稍后重试！")
			.setIcon(R.drawable.attention)
			.setNegativeButton("确定", new CanceledDialogListener(this))
			.show();
		} catch (Exception e) {
			System.out.println(e.getMessage() + "______ERROR");
		}
	}

	
	public void onError(String code, String title,
			String msg) {

		try {
			activity.loadingLayout.setVisibility(View.GONE);
			new AlertDialog.Builder(activity)
			.setTitle(title)
			.setMessage(msg)
			.setIcon(R.drawable.attention)
			.setNegativeButton("确定", new PackageErrorDialogListener(this))
			.show();
		} catch (Exception e) {
			System.out.println(e.getMessage() + "______ERROR");
		}

	}

	
	public void onSuccess(List packages) {
		try {
           activity.loadingLayout.setVisibility(View.GONE);
           // With no packages, a placeholder carrying only a name is added to the given list, so
           // the screen shows one notice row.
           if (packages.size() == 0) {
              MyPackage mp = new MyPackage();
              mp.setComName("您还没有订购该产品");
              packages.add(mp);
           }
           activity.showCallPackages(packages);
		} catch (Exception e) {
			System.out.println(e.getMessage() + "______ERROR");
		}
	}
}
