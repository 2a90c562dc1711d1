/*
 * Confirm handler that shows a start toast, then points the intent it was given at DownloadService
 * and starts that service. Any extras the caller already put on the intent reach the service.
 */
package me.dranoro.babywoniu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import me.dranoro.babywoniu.service.DownloadService;

final class StartDownloadClickListener implements DialogInterface.OnClickListener {
	final MusicListAdapter adapter;
	final Context context;
	final Intent intent;
	
	StartDownloadClickListener(MusicListAdapter adapter, Context context, Intent intent) {
		this.adapter = adapter;
		this.context = context;
		this.intent = intent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Toast.makeText(context, "开始下载，请稍等...", Toast.LENGTH_SHORT).show();
        	// setClass changes the intent object passed in, replacing any component it already
        	// named.
        	intent.setClass(context, DownloadService.class);
		context.startService(intent);//开启service，并开始下载
	}
}
