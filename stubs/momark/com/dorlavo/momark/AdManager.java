/*
 * Stand-in for the momark ad library's AdManager (an ad service, not rebuilt here).
 */
package com.dorlavo.momark;

import com.dorlavo.momark.util.AdConfig;

public final class AdManager {

	public static void init(String appKey, String developerId) {
		AdConfig.appKey = appKey;
		AdConfig.developerId = developerId;
	}
}
