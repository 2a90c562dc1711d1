/*
 * Lets AdView load the file named in AdConfig.adFile through any API that takes a Runnable.
 */
package com.dorlavo.momark.view.view;

import com.dorlavo.momark.util.AdConfig;

final class AdLoadRunnable implements Runnable {
	
	private AdView adView;

	AdLoadRunnable(AdView adView){
		this.adView = adView;
	}

	public final void run() {
		adView.loadFile(AdConfig.adFile);
	}

}
