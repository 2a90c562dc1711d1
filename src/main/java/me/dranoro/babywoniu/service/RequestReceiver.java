package me.dranoro.babywoniu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

final  class RequestReceiver extends BroadcastReceiver {
	final DownloadService service;

	RequestReceiver(DownloadService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(
				"me.dranoro.babywoniu.BabyWoniu.sendrequest")) {
			Log.d("DownloadService","request received");
			Bundle ids=new Bundle();
			// Sends the service's live list of started song ids, nested in a Bundle: receivers
			// read the "StringArray" bundle, then its "StringArray" list.
			ids.putStringArrayList("StringArray", service.downloadingIds);
			Intent sendIntent = new Intent();
			sendIntent.setAction("me.dranoro.babywoniu.DownloadingReceiver.accept");			
			sendIntent.putExtra("StringArray", ids);
			context.sendBroadcast(sendIntent);
		}

	}
}
