/*
 * Stand-in for the momark ad library's refresh timer (an ad service, not rebuilt here). Without an
 * ad server nothing is ever scheduled, so its count stays at zero.
 */
package com.dorlavo.momark.util;

import android.content.Context;

public final class AdTimer {
	private int count;

	public int getCount() {
		return count;
	}

	public void refresh(Context context) {
		LogUtil.log("AdTimer.refresh: no ad server");
	}

	public void reset() {
		count = 0;
	}
}
