/*
 * Stand-in for the momark ad library's asset image loader (an ad service, not rebuilt here).
 */
package com.dorlavo.momark.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public final class AssetImageLoader {

	// Returns null when the asset can't be read.
	public static Bitmap loadBitmap(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			LogUtil.log("no asset " + fileName);
			return null;
		}
	}
}
