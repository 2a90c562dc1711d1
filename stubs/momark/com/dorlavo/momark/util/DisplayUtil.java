/*
 * Stand-in for the momark ad library's display helper (an ad service, not rebuilt here).
 */
package com.dorlavo.momark.util;

import android.content.Context;

public final class DisplayUtil {

	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
