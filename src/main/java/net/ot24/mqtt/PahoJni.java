/*
 * Java side of a native MQTT client. Loading the class loads the "ot24_paho" library and
 * initializes it. Each public operation forwards to a native method, and a nonzero return is
 * rethrown as an undeclared checked Exception carrying that code. The public int callbacks relay
 * connection loss, delivery completion and incoming messages to a single Listener under mLock.
 * Incoming messages pass through a queue first, so messages that arrive before any listener is set
 * are held and delivered in arrival order as soon as setListener installs one.
 */
package net.ot24.mqtt;

import java.util.concurrent.ConcurrentLinkedQueue;

import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;

public class PahoJni
{
	/**
	 * Any failure here, including the IllegalStateException from load, makes class initialization
	 * fail, so the class cannot be used afterwards.
	 */
	static
	{
		try
		{
			System.loadLibrary("ot24_paho");
			load();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	static void load()
	{
		int ret = loadNative(0);
		if (ret != 0)
		{
			throw new IllegalStateException("PahoJni: loadNative return " + ret);
		}
	}

	static native int loadNative(int flags);
	
	static class PushMessage 
	{
		String topic;
		byte[] payload;
		
		public PushMessage(String topic, byte[] payload)
		{
			this.topic = topic;
			this.payload = payload;
		}
	}

	public static interface Listener
	{
		public void connectionLost(String cause);
		public void deliveryComplete(int token);
		public void messageArrived(String topic, byte payload[]);
	}
	
	/**
	 * Filled by messageArrived and drained by notifyListener, and both run while holding mLock.
	 */
	ConcurrentLinkedQueue<PushMessage> mQueueMsg = new ConcurrentLinkedQueue<PushMessage>();
	final Object mLock = new Object();
	Listener mListener = null;
	
	public void init(String strServer, String strDeviceId)
	{
		int ret = initNative(strServer, strDeviceId);
		if (ret != 0)
		{
			throw PahoJni.<RuntimeException>sneakyThrow(new Exception("initNative fail:" + ret));
		}
	}
		
	native int initNative(String strServer, String strDeviceId);
	
	public void connect(String strUsername, String strPassword,
			int nKeepAliveInterval, int nConnectionTimeout)
	{
		int ret = connectNative(strUsername, strPassword,
				nKeepAliveInterval, nConnectionTimeout);
		if (ret != 0)
		{
			throw PahoJni.<RuntimeException>sneakyThrow(new Exception("connectNative fail:" + ret));
		}
	}

	native int connectNative(String strUsername, String strPassword,
			int nKeepAliveInterval, int nConnectionTimeout);

	native int isConnectedNative();
	
	public boolean isConnected() {
		return isConnectedNative() != 0;
	}

	/**
	 * Unlike messages, connection-loss and delivery events are dropped when no listener is set.
	 * The listener runs while mLock is held, so other callbacks and setListener wait for it.
	 */
	public int connectionLost(String cause)
	{
		synchronized (mLock)
		{
			if (mListener != null)
			{
				mListener.connectionLost(cause);
			}
		}
		return 0;
	}

	public int deliveryComplete(int token)
	{
		synchronized (mLock)
		{
			if (mListener != null)
			{
				mListener.deliveryComplete(token);
			}
		}
		return 0;
	}

	public int messageArrived(String topic, byte[] payload)
	{
		LogWriter.log(LogType.Push, "PahoJni.messageArrived:" + topic);
		
		synchronized (mLock)
		{
			mQueueMsg.add(new PushMessage(topic, payload));
			notifyListener();
		}
		return 0;
	}

	/**
	 * The caller must hold mLock. Empties the queue into the listener in FIFO order and stops if
	 * poll returns null.
	 */
	void notifyListener()
	{
		if (mListener != null)
		{
			while (!mQueueMsg.isEmpty())
			{
				PushMessage msg = mQueueMsg.poll();
				if (msg == null)
				{
					break;
				}
				mListener.messageArrived(msg.topic, msg.payload);
			}
		}
	}

	public void setListener(Listener listener)
	{
		synchronized (mLock)
		{
			mListener = listener;
			notifyListener();
		}
	}

	public void disconnect()
	{
		int ret = disconnectNative();
		if (ret != 0)
		{
			throw PahoJni.<RuntimeException>sneakyThrow(new Exception("disconnectNative fail:" + ret));
		}
	}
	
	native int disconnectNative();

	/**
	 * Each topic is subscribed at QoS 1 in array order. The first nonzero return throws, and the
	 * remaining topics are not attempted.
	 */
	public void subscribe(String[] topics) {
		for (String topic : topics) 
		{
			int ret = subscribeNative(topic, 1);
			if (ret != 0)
			{
				throw PahoJni.<RuntimeException>sneakyThrow(new Exception("subscribeNative fail:" + ret));
			}
		}
	}

	native int subscribeNative(String topic, int qos);
	
	public void unsubscribe(String[] topics) {
		if (topics == null || topics.length == 0) {
			return;
		}
		
		for (String topic : topics) 
		{
			int ret = unsubscribeNative(topic);
			if (ret != 0)
			{
				throw PahoJni.<RuntimeException>sneakyThrow(new Exception("unsubscribeNative fail:" + ret));
			}
		}
	}
	native int unsubscribeNative(String topic);

	public void publish(String topic, String message, int qos, int retained)
	{
		int ret = publishNative(topic, message, qos, retained);
		if (ret != 0)
		{
			throw PahoJni.<RuntimeException>sneakyThrow(new Exception("publishNative fail:" + ret));
		}
	}
	
	native int publishNative(String topic, String message, int qos, int retained);
	
	public void close()
	{
		closeNative();
	}

	native void closeNative();

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
