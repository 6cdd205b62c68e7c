package com.cn.rennevel.view;

class PayPageThread extends Thread {
	final PayPageActivity activity;
	private String payParams;

	public PayPageThread(PayPageActivity activity, String payParams) {
		this.activity = activity;
		this.payParams = payParams;
	}

	@Override
	public void run() {
	}
}
