/*
 * Receives cancel broadcasts and passes the "mp3Id" string extra to the adapter's
 * onCancelDownload. BabyWoniu registers it for ACTION.
 */
package me.dranoro.babywoniu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CancelActionReceiver extends BroadcastReceiver {

	public CancelActionReceiver(MusicListAdapter adapter) {
		super();
		this.adapter = adapter;

	}

	private MusicListAdapter adapter;
	public static final String ACTION = "me.dranoro.babywoniu.CancelActionReceiver.click";

	@Override
	public void onReceive(Context context, Intent intent) {

		// A missing extra gives null, which is passed on unchanged.
		String id = intent.getStringExtra("mp3Id");

		adapter.onCancelDownload(id);
	}
}
