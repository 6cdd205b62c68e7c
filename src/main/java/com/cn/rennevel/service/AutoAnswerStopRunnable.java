package com.cn.rennevel.service;

/**
 * Run by AutoAnswer once it has picked up the call: stops the AutoAnswerService start it was
 * given for.
 */
class AutoAnswerStopRunnable implements Runnable {
	final AutoAnswerService service;
	final int startId;

	AutoAnswerStopRunnable(AutoAnswerService service, int startId) {
		this.service = service;
		this.startId = startId;
	}

	@Override
	public void run() {
		service.stopSelf(startId);
	}
}
