/*
 * Stand-in for the momark ad library's exit button listener (an ad service, not rebuilt here).
 */
package com.dorlavo.momark.view.view;

import android.app.Activity;
import android.view.View;

final class ExitClickListener implements View.OnClickListener {
	private final DownloadManagerLayout layout;

	ExitClickListener(DownloadManagerLayout layout) {
		this.layout = layout;
	}

	public void onClick(View v) {
		((Activity) layout.context).finish();
	}
}
