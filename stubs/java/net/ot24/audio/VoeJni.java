package net.ot24.audio;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the native voice engine (VoeJni, a device library that is not available here). It
 * carries plain 16-bit PCM over UDP instead of encoded RTP: send() puts a frame to the associated
 * remote, recv() hands back received audio in the caller's frame size. codec and agc are kept but
 * not applied; echo modes are stored only.
 */
public class VoeJni {

	DatagramSocket socket;
	InetSocketAddress remote;
	Thread receiver;
	final ConcurrentLinkedQueue<Short> received = new ConcurrentLinkedQueue<Short>();
	int codec;
	int agc;
	int echoMode;
	/** When the next frame may go: frames leave one per 20 ms, as a voice stream's do. */
	long nextSend = System.nanoTime();

	public VoeJni() {
	}

	public int init(int codec, int agc) {
		this.codec = codec;
		this.agc = agc;
		return 0;
	}

	/**
	 * Opens the local audio socket; returns its port, or -1.
	 */
	public int bind() {
		try {
			if (socket == null) {
				socket = new DatagramSocket();
			}
			return socket.getLocalPort();
		} catch (Exception e) {
			return -1;
		}
	}

	public int associate(String host, int port) {
		if (host == null || port <= 0) {
			return -1;
		}
		remote = new InetSocketAddress(host, port);
		return 0;
	}

	public int start() {
		if (socket == null || remote == null) {
			return -1;
		}
		final DatagramSocket s = socket;
		receiver = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[2048];
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				try {
					while (!s.isClosed()) {
						s.receive(packet);
						for (int i = 0; i + 1 < packet.getLength(); i += 2) {
							received.add((short) ((buf[i] & 0xff) | (buf[i + 1] << 8)));
						}
						// At most one second of audio waits; older samples are dropped.
						while (received.size() > 8000) {
							received.poll();
						}
					}
				} catch (Exception e) {
					// socket closed
				}
			}
		}, "VoeJni");
		receiver.start();
		return 0;
	}

	/**
	 * Sends length samples of frame, waiting for its 20-ms turn; delay (ms) and echoMode are what
	 * an echo canceller would use.
	 */
	public int send(short[] frame, int length, int delay, int echoMode) {
		if (socket == null || remote == null) {
			return -1;
		}
		long wait = nextSend - System.nanoTime();
		if (wait > 0) {
			try {
				Thread.sleep(wait / 1000000, (int) (wait % 1000000));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return -1;
			}
		}
		nextSend = (wait > 0 ? nextSend : System.nanoTime()) + 20000000L;
		byte[] data = new byte[length * 2];
		for (int i = 0; i < length; i++) {
			data[2 * i] = (byte) frame[i];
			data[2 * i + 1] = (byte) (frame[i] >> 8);
		}
		try {
			socket.send(new DatagramPacket(data, data.length, remote));
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Fills frame when a whole frame has arrived and returns 0; returns -1 otherwise.
	 */
	public int recv(short[] frame, int echoMode) {
		if (received.size() < frame.length) {
			return -1;
		}
		for (int i = 0; i < frame.length; i++) {
			frame[i] = received.poll();
		}
		return 0;
	}

	public void setEchoMode(int mode) {
		echoMode = mode;
	}

	public void close() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
		remote = null;
		received.clear();
	}
}
