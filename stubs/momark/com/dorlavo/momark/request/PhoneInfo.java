/*
 * Stand-in for the momark ad library's device report (an ad service, not rebuilt here).
 */
package com.dorlavo.momark.request;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Returns device model, OS release, screen pixels and package as JSON text.
 */
public final class PhoneInfo {

	public static String collect(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		JSONObject info = new JSONObject();
		try {
			info.put("model", Build.MODEL);
			info.put("os", Build.VERSION.RELEASE);
			info.put("width", metrics.widthPixels);
			info.put("height", metrics.heightPixels);
			info.put("package", context.getPackageName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info.toString();
	}
}
