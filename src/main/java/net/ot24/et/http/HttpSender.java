/*
 * Sends one configured HTTP POST and returns the response bytes. send() drives tryExecute, which
 * makes up to three passes to follow 301/302 redirects by switching config.host. Each pass calls
 * sendWithRetry, which opens and writes the request with growing pauses between attempts, and then
 * readResponse checks the status and reads the body. All steps read the RequestConfig attached by
 * RequestBuilder.build and record timings into the shared HttpInfo.
 */
package net.ot24.et.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.ot24.et.call.NetFlowRecorder;
import net.ot24.et.entity.HttpInfo;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Strings;

public class HttpSender {

	static ResultCallback defaultCallback = new NoopCallback();

	RequestConfig config;
	HttpInfo info = new HttpInfo();

	HttpSender() {
	}

	private HttpURLConnection openConnection(String method, int dataLen)
			throws IOException {
		HttpURLConnection conn;
		{
			String proxyHost = Proxy.getDefaultHost();
			// Without wifi, go through the mobile proxy when one is set
			if (!isWifiConnected() && proxyHost != null) {
				int proxyPort = Proxy.getDefaultPort();
				if (proxyPort == -1) {
					proxyPort = 80;
				}
				String url = "http://" + proxyHost + ":" + proxyPort + "/"
						+ config.path;
				D.i(url);
				info.setUrl(config.path);
				conn = (HttpURLConnection) new java.net.URL(url)
						.openConnection();
				conn.setRequestProperty("X-Online-Host", config.host);
			} else {
				String url = "http://" + config.host + "/" + config.path;
				D.i(url);
				info.setUrl(config.path);
				conn = (HttpURLConnection) new java.net.URL(url)
						.openConnection();
			}
		}

		conn.setRequestProperty("Accept", "*/*");
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		if (!Strings.equals("POST", method)) {
		} else {
			conn.setRequestProperty("Content-Length", Integer.toString(dataLen));
		}
		if (Strings.equals(method, "POST")) {
			conn.setDoOutput(true);
		}
		conn.setDoInput(true);
		conn.setConnectTimeout(60000);
		conn.setReadTimeout(60000);
		if (Strings.equals(method, "POST")) {
			conn.setRequestMethod(method);
		}
		conn.setUseCaches(false);
		return conn;
	}

	private void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {}
	}

	static void closeQuietly(InputStream is) {
		if (is == null)
			return;

		try {
			is.close();
		} catch (Exception e) {}
	}

	
	static void closeQuietly(InputStreamReader is) {
		if (is == null)
			return;

		try {
			is.close();
		} catch (Exception e) {}
	}
	
	static void closeQuietly(OutputStream os) {
		if (os == null)
			return;

		try {
			os.close();
		} catch (Exception e) {}
	}

	static void closeQuietly(HttpURLConnection conn) {
		if (conn == null)
			return;

		try {
			conn.disconnect();
		} catch (Exception e) {}
	}

	/**
	 * Reports whether the response text contains the current host name; send() uses a true result
	 * to post the same data a second time.
	 */
	private boolean isSameHost(String responseText) {
		if (responseText != null && responseText.length() > 0
				&& responseText.indexOf(config.host) != -1) {
			return true;
		} else {
			return false;
		}
	}

	// true -> continue
	// false -> retry
	private boolean sendBody(HttpURLConnection conn, byte[] body) {
		OutputStream os = null;

		try {
		    long start = System.currentTimeMillis();
			// connect() is timed separately from the body write. Any IOException from either
			// returns false so sendWithRetry tries again, and finally closes the output stream.
			conn.connect();
			info.connectSpendTime(System.currentTimeMillis()-start);

			if (body != null) {
			    start = System.currentTimeMillis();
				os = conn.getOutputStream();
				os.write(body);
				info.writeSpendTimeAndLength(System.currentTimeMillis()-start, body.length);
			}

			

			return true;
		} catch (IOException e) {
			return false;
		} finally {
			closeQuietly(os);
		}
	}

	private byte[] tryExecute(String method, byte[] body) throws IOException {
		boolean retry = true;
		byte[] retBytes = null;

		// Below API 8 (FROYO), keep-alive is switched off through a system property, which affects
		// every HttpURLConnection in the process.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}

		// At most three passes; a pass repeats only when a redirect named a new host. A plain
		// IOException propagates at once, other exceptions are wrapped in IOException, and the
		// connection is disconnected after each pass.
		for (int i = 0; i < 3 && retry; i++) {
			retry = false;
			HttpURLConnection conn = null;

			try {
				conn = sendWithRetry(method, body);

				retBytes = readResponse(conn);
			} catch (RedirectException re) {
				String newLocation = conn.getHeaderField("Location");
				if (Strings.isEmpty(newLocation)) {
					newLocation = conn.getHeaderField("location");
				}
				if (Strings.isEmpty(newLocation)) {
					newLocation = conn.getHeaderField("LOCATION");
				}
				if (Strings.notEmpty(newLocation) && newLocation.indexOf("://") != -1) {
					newLocation = new URL(newLocation).getAuthority();
				}
				if (Strings.notEmpty(newLocation) && Strings.notEquals(newLocation, config.host)) {
					config.host = newLocation;
					retry = true;
				}
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				android.util.Log.e("tryExecute", e.toString());
				e.printStackTrace();
				throw new IOException(e.toString());
			} finally {
				closeQuietly(conn);
			}
		}

		if (retBytes == null || retBytes.length <= 0) {
			throw new IOException("Empty Response Message!");
		}
		return retBytes;
	}

	private static String readStream(InputStream is) throws IOException {
		StringBuffer sb = new StringBuffer();

		InputStreamReader in = null;
		try {
			in = new InputStreamReader(is);
			for (int i = 0; (i = in.read()) != -1;) {
				sb.append((char) i);
			}
		} catch (IOException e) {
			throw e;
		} finally {
			closeQuietly(in);
		}
		return sb.toString();
	}

	/**
	 * Makes up to config.maxRetries attempts, stopping at the first that sendBody reports as sent.
	 * It sleeps 1000*(i+1) ms after a failed attempt, but not after the last one: with 3 retries
	 * the pauses are 1 s then 2 s, and with 1 there is none. A failed connection is closed before
	 * the next try.
	 */
	private HttpURLConnection sendWithRetry(String method, byte[] body)
			throws IOException {
		boolean sent = false;
		HttpURLConnection conn = null;

		for (int i = 0; i < config.maxRetries && !sent; i++) {
			conn = null;

			try {
				if (body == null) {
					conn = openConnection(method, 0);
				} else {
					conn = openConnection(method, body.length);
				}
				sent = sendBody(conn, body);
			} catch (IOException e) {
				closeQuietly(conn);
				conn = null;
			}

			if (!sent && i + 1 < config.maxRetries) {
				closeQuietly(conn);
				sleep(1000 * (i + 1));
			}
		}

		if (sent && conn != null) {
			return conn;
		} else {
			throw new IOException("Send Request Fail");
		}
	}

	/**
	 * CONNECTING counts as connected, so a wifi link that is still coming up already routes
	 * requests directly instead of through the mobile proxy.
	 */
	private boolean isWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) config.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			NetworkInfo.State state = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if (NetworkInfo.State.CONNECTED == state
					|| NetworkInfo.State.CONNECTING == state) {
				return true;
			}
		}
		return false;
	}

	private byte[] readResponse(HttpURLConnection conn) throws IOException,
			RedirectException {
		InputStream is = null;

	    long start = System.currentTimeMillis();
		int respCode = conn.getResponseCode();
		info.responseCodeSpendTime(System.currentTimeMillis() - start);
		// 301 and 302 become RedirectException so tryExecute can retarget the host; any other
		// non-200 code becomes an IOException carrying the code.
		if (respCode == HttpURLConnection.HTTP_MOVED_PERM || respCode == HttpURLConnection.HTTP_MOVED_TEMP) {
			throw new RedirectException(respCode);
		}

		if (respCode != HttpURLConnection.HTTP_OK) {
			throw new IOException("response code is:" + respCode);
		}

		String bodyString;
		try {
		    start = System.currentTimeMillis();
			is = conn.getInputStream();
			
			bodyString = readStream(is);
			info.readSpendTimeAndLength(System.currentTimeMillis()-start, bodyString.getBytes().length);
			NetFlowRecorder.recordHttpInfo(info);
		} catch (IOException e) {
			throw e;
		} finally {
			closeQuietly(is);
		}

		return bodyString.getBytes();
	}

	/**
	 * Posts config.postData encoded as UTF-8. On any exception, success is false and the body
	 * becomes the exception message bytes, or empty when the message is null. The callback
	 * receives the same pair before it is returned.
	 */
	public SendResult send() {

		byte[] ret;
		boolean success = true;
		try {
			String postData = config.postData;
			ret = tryExecute("POST", postData.getBytes("utf-8"));
			String responseText = new String(ret);
			// If the response text mentions the host, the identical request is posted once more
			// and that second response is kept.
			if (isSameHost(responseText)) {
				ret = tryExecute("POST", postData.getBytes("utf-8"));
			}
		} catch (Exception e) {
			success = false;
			String err = e.getMessage();
			if (err != null) {
				ret = err.getBytes();
			} else {
				ret = "".getBytes();
			}
		}

		config.callback.onResult(success, ret);

		return new SendResult(success, ret);
	}
}
