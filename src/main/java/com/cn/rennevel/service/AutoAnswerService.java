package com.cn.rennevel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.ot24.et.call.AutoAnswer;

/**
 * Started by CallingActivity when "autoAnswer" is set: has the SDK's AutoAnswer pick up the next
 * ringing call (the server's callback for a back call), and stops once it has. Stopping the
 * service stops AutoAnswer too.
 */
public class AutoAnswerService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AutoAnswer.getInstance(this).start(new AutoAnswerStopRunnable(this, startId));
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		AutoAnswer.getInstance(this).stop();
		super.onDestroy();
	}
}
