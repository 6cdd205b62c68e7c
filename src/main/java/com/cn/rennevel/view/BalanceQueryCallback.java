/*
 * Handles the result of the Ot24 call-package query started by BalanceQueryListener, reaching
 * BalanceActivity through that listener. Each outcome first dismisses the loading popup the
 * listener showed. Cancel and error show an alert whose button closes the activity. Success hands
 * the package list to showCallPackages.
 */
package com.cn.rennevel.view;

import android.app.AlertDialog;

import java.util.List;

import net.ot24.et.logic.entity.MyPackage;
import net.ot24.et.sdk.Ot24.Ot24GetCallPackageCallBackListener;

import com.cn.rennevel.R;

class BalanceQueryCallback extends Ot24GetCallPackageCallBackListener {

	final BalanceQueryListener listener;
	BalanceQueryCallback(BalanceQueryListener listener) {
		this.listener = listener;
	}
	
	/**
	 * If building or showing the alert throws, the activity is closed at once instead.
	 */
	public void onCanceled() {
		try {
			listener.activity.loadingPopup.dismissLoading();
			new AlertDialog.Builder(listener.activity)
			.setTitle("提示")
			.setMessage("网络故障！请稍后重试！")
			.setIcon(R.drawable.attention)
			.setNegativeButton("确定",  new CanceledDismissListener(this)).show();
		} catch (Exception e) {
			listener.activity.finish();
		}

	}
	public void onError(String code, String title,
			String msg) {

		try {
			listener.activity.loadingPopup.dismissLoading();
			new AlertDialog.Builder(listener.activity).setTitle(title)
					.setMessage(msg).setIcon(R.drawable.attention)
					.setNegativeButton("确定", new ErrorDismissListener(this)).show();
		} catch (Exception e) {
			System.out.println(e.getMessage() + "______ERROR");
		}

	}

	
	public void onSuccess(List packages) {
		try {
                   listener.activity.loadingPopup.dismissLoading();
                   // An empty list gets one placeholder package holding only a name, so the screen
                   // shows a notice row. The placeholder is added to the list passed in.
                   if (packages.size() == 0) {
                      MyPackage mp = new MyPackage();
                      mp.setComName("您还没有订购该产品");
                      packages.add(mp);
                   }
                   listener.activity.showCallPackages(packages);
		} catch (Exception e) {
			System.out.println(e.getMessage() + "______ERROR");
		}
	}
}
