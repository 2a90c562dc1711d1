/*
 * Reports whether the device's active network is WiFi through ConnectivityManager; with no active
 * network at all the answer is false rather than an exception.
 */
package me.dranoro.babywoniu;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 * 
 */
public class Network {

	// 当前连接是WiFi时返回true
	public boolean isWifiActive(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
