/*
 * Stand-in for the momark ad library's settings (an ad service, not rebuilt here). With no ad
 * server, no ad file or preview is ever set.
 */
package com.dorlavo.momark.util;

public final class AdConfig {
	public static String appKey;
	public static String developerId;
	public static String initCommand = "init";
	public static String adFile;
	public static Object previewInfo;
}
