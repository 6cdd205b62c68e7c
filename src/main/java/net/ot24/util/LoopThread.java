package net.ot24.util;

import java.util.concurrent.CountDownLatch;

/**
 * A named thread that runs onInit and onStart once, then onLoop over and over until halt(), and
 * onStop at the end whatever happened. start() waits for onInit and onStart and throws their
 * failure to the caller.
 */
public abstract class LoopThread {

	final Thread thread;

	volatile boolean running = false;

	Throwable failure = null;

	final CountDownLatch startedLatch = new CountDownLatch(1);

	public LoopThread(String name) {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				runLoop();
			}
		}, name);
	}

	public abstract void onInit();

	public abstract void onStart();

	public abstract void onLoop();

	public abstract void onStop();

	void runLoop() {
		try {
			try {
				onInit();
				onStart();
			} catch (Throwable e) {
				failure = e;
			}
			startedLatch.countDown();
			while (failure == null && running) {
				onLoop();
			}
		} finally {
			onStop();
		}
	}

	/**
	 * Returns once onInit and onStart have run on the new thread; a failure in either is thrown
	 * here, and the thread then ends after onStop.
	 */
	public void start() {
		running = true;
		thread.start();
		boolean interrupted = false;
		while (true) {
			try {
				startedLatch.await();
				break;
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
		if (failure != null) {
			running = false;
			if (failure instanceof RuntimeException) {
				throw (RuntimeException) failure;
			}
			throw new RuntimeException(failure);
		}
	}

	/**
	 * Asks the loop to end after the current onLoop; does not wait for it.
	 */
	public void halt() {
		running = false;
	}
}
