/*
 * Stand-in for the momark ad library's logger (an ad service, not rebuilt here).
 */
package com.dorlavo.momark.util;

import android.util.Log;

public final class LogUtil {

	public static void log(String message) {
		Log.d("momark", message);
	}
}
