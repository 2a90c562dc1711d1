/*
 * Stand-in for the momark ad library's download progress view (an ad service, not rebuilt here).
 */
package com.dorlavo.momark.util;

import android.content.Context;

public final class DownloadUi {

	public DownloadUi(Context context) {
	}
}
