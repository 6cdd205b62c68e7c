/*
 * Converts between dip and screen pixels by the display density.
 */
package net.ot24.et.utils;

import android.content.Context;

public class UnitTransformUtil {

	public static int dip2px(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Density 1.5: 7 dip gives 10.5 + 0.5 = 11.0, truncated to 11.
		return (int) (dip * density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (px / density + 0.5f);
	}

	private UnitTransformUtil() {
	}
}
