/*
 * Receives the SDK's list of call packages that the user can use, on behalf of MainActivity. On
 * success it formats every package's fields into one text block. Errors and cancellation only
 * produce a short message through D.t.
 */
package com.cn.rennevel;

import java.util.List;

import net.ot24.et.logic.entity.MyPackage;
import net.ot24.et.sdk.Ot24.Ot24GetCallPackageCallBackListener;
import net.ot24.et.utils.D;

/**
 * 开始回调:获取用户可用套餐
 */
 class CallPackageListCallbackListener extends Ot24GetCallPackageCallBackListener {
	 CallPackageListCallbackListener(MainActivity activity) {
						this.activity = activity;
	}
	final MainActivity activity;

	@Override
	public void onError(String code, String title, String msg) {
		D.t(activity.getApplicationContext(), "code:" + code + "__title:" + title + "__msg:" + msg);
	    
	}
	@Override
	public void onCanceled() {
		D.t(activity.getApplicationContext(), "onCanceled");
	}

	@Override
	public void onSuccess(List packages) {
		
		StringBuffer sb = new StringBuffer();
		// The SDK passes a raw List, so every element must be a MyPackage or the cast fails while
		// the loop runs. Each package adds seven labelled lines and a separator line.
		for (MyPackage mp : (List<MyPackage>) packages) {
			sb.append("ID：").append(mp.getComboId()).append("\n");
			sb.append("套餐名：").append(mp.getComName()).append("\n");
			sb.append("内容：").append(mp.getInfo()).append("\n");
			sb.append("有效期：").append(mp.getEnddate()).append("\n");
			sb.append("余额：").append(mp.getComBalance()).append("\n");
			sb.append("图片地址：").append(mp.getImgUrl()).append("\n");
			sb.append("是否激活：").append(mp.isActive()).append("\n");
			sb.append("==========================").append("\n");
		}
		// The same text goes to D.t and to standard output. An empty package list produces an
		// empty string.
		D.t(activity.getApplicationContext(),
				sb.toString());
		System.out.println(sb.toString());

	}
}
