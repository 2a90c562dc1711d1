/*
 * Receives download-finished broadcasts and passes the "mp3Id" extra to onDownloadFinish.
 * BabyWoniu registers it for ACTION from onCreate until onDestroy.
 */
package me.dranoro.babywoniu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadFinishReceiver extends BroadcastReceiver {

	public DownloadFinishReceiver(MusicListAdapter adapter) {
		super();
		this.adapter = adapter;

	}

	private MusicListAdapter adapter;
	public static final String ACTION = "me.dranoro.babywoniu.DownloadFinishReceiver.finish";

	@Override
	public void onReceive(Context context, Intent intent) {
		String id = intent.getStringExtra("mp3Id");

		adapter.onDownloadFinish(id);
	}
}
