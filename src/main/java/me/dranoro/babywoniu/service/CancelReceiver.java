/*
 * Relays cancel broadcasts to the owning DownloadService: an intent with DownloadService.ACTION
 * has its "mp3Id" extra passed to cancelDownload, which marks the matching task as cancelled.
 */
package me.dranoro.babywoniu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class CancelReceiver extends BroadcastReceiver{
	final DownloadService service;

	CancelReceiver(DownloadService service) {
		this.service=service;
	}
	@Override
	public final void onReceive(Context context, Intent intent){
		String mp3Id=intent.getStringExtra("mp3Id");
		if(intent.getAction().equals(DownloadService.ACTION)){				
			this.service.cancelDownload(mp3Id);
			Log.d("DownloadService broadcast","send broadcast ok");
		}
		

	}
}
