/*
 * Stand-in for the momark ad library's download notifications (an ad service, not rebuilt here).
 */
package com.dorlavo.momark.util.download;

import android.content.Context;

public final class DownloadNotifier {

	public DownloadNotifier(Context context) {
	}
}
