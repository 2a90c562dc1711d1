/*
 * Stand-in for the momark ad library's ad-shown reporter (an ad service, not rebuilt here). With no
 * ad server there is nothing to report.
 */
package com.dorlavo.momark.util.report;

import android.content.Context;

import com.dorlavo.momark.util.LogUtil;
import com.dorlavo.momark.view.view.AdView;

public final class ShowReportThread extends Thread {

	public static ShowReportThread create() {
		return new ShowReportThread();
	}

	public void init(Context context, AdView adView) {
	}

	public void run() {
		LogUtil.log("ShowReportThread: no ad server to report to");
	}
}
