package com.cn.rennevel.service;

/**
 * GetAdService's work on its own thread: updates the ads, then stops the service start it was
 * given for.
 */
class AdUpdateRunnable implements Runnable {
	final GetAdService service;
	final int startId;

	AdUpdateRunnable(GetAdService service, int startId) {
		this.service = service;
		this.startId = startId;
	}

	@Override
	public void run() {
		service.updateAds();
		service.stopSelf(startId);
	}
}
