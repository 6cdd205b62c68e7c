/*
 * Saves an Intent as text by prefixing its URI with the "EtJump=" marker, and restores it later.
 * Restoring takes the text after the last marker, re-targets the Intent at the calling app's own
 * package and starts it.
 */
package net.ot24.et.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class EtJump {
	/**
	 * Returns null when intent is null; otherwise returns the marker followed by intent.toURI().
	 */
	public static String createString(Intent intent) {
		String str = null;
		if (intent != null)
			str= "EtJump=" + intent.toURI();
		D.i(str);
		return str;
	}

	public static boolean startActivity(Context ctx, String content) {
		boolean bIsJump = false;
		D.i(content);
		// Using lastIndexOf lets the marker sit inside longer text; only the part after its last
		// occurrence is parsed.
		if (content != null && content.lastIndexOf("EtJump=") >= 0) {
			String uri = content.substring(content.lastIndexOf("EtJump=")
					+ "EtJump=".length(), content.length());
			D.i("uri:" + uri);
			try {

				Intent intent = Intent.getIntent(uri);
				if (intent.getComponent() != null) {
					// Keeps the class name but replaces the package, so that a stored component
					// always resolves inside this app.
					ComponentName component = new ComponentName(ctx
							.getPackageName(), intent.getComponent()
							.getClassName());
					intent.setComponent(component);
				}
				intent.setPackage(ctx.getPackageName());
				ctx.startActivity(intent);
				bIsJump = true;
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return bIsJump;
	}
}
