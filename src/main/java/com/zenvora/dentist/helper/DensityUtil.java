/*
 * Converts dp values to pixels with the display density; XListView sizes its header and footer
 * with it.
 */
package com.zenvora.dentist.helper;

import android.content.Context;

public class DensityUtil {

	/**
	 * dp to pixels at the screen's density, rounded.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest for positive values: 25 dp at density 1.5
		// is 37.5, plus 0.5 gives 38.
		return (int) (dpValue * scale + 0.5f);
	}
}
