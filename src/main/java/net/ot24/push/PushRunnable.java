/*
 * Runs on the state machine's handler, dispatching one received topic and payload through
 * PushDispatcher and logging any exception under the IdleState tag.
 */
package net.ot24.push;

class PushRunnable implements Runnable {

	final IdleState owner;
	final String topic;
	final byte[] payload;

	PushRunnable(IdleState owner, String topic, byte[] payload) {
		this.owner = owner;
		this.topic = topic;
		this.payload = payload;
	}

	@Override
	public void run() {
		try {
			PushDispatcher.dispatchMessage(owner.owner.context, topic, payload);
		} catch (Exception e) {
			owner.owner.logWarning("IdleState",
					"PushHandler:" + e);
		}
	}

}
