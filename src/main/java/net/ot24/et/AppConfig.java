package net.ot24.et;

/**
 * Build-time settings of the app.
 */
public class AppConfig {

	/**
	 * The distribution channel, sent to the server and written into crash logs. EtApplication reads
	 * it from the manifest's meta-data UMENG_CHANNEL; it stays "" when that is missing.
	 */
	public static String channel = "";

	private AppConfig() {
	}
}
