/*
 * Answers BabyWoniu.SEND_REQUEST broadcasts with a DownloadingReceiver.ACTION broadcast whose
 * "StringArray" extra is a Bundle holding the service's downloadingIds list under the same key.
 */
package me.dranoro.babywoniu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import me.dranoro.babywoniu.BabyWoniu;
import me.dranoro.babywoniu.DownloadingReceiver;

final  class RequestReceiver extends BroadcastReceiver {
	final DownloadService service;

	RequestReceiver(DownloadService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(BabyWoniu.SEND_REQUEST)) {
			Log.d("DownloadService","request received");
			Bundle ids=new Bundle();
			// Receivers must read the Bundle extra first and then the list inside it, both under
			// "StringArray".
			ids.putStringArrayList("StringArray", service.downloadingIds);
			Intent sendIntent = new Intent();
			sendIntent.setAction(DownloadingReceiver.ACTION);			
			sendIntent.putExtra("StringArray", ids);
			context.sendBroadcast(sendIntent);
		}

	}
}
