/*
 * Forwards lists of in-progress downloads to the adapter's onAcceptDownloading. BabyWoniu
 * registers it only while the activity is resumed.
 */
package me.dranoro.babywoniu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class DownloadingReceiver extends BroadcastReceiver {
	public DownloadingReceiver(MusicListAdapter adapter) {
		super();
		this.adapter = adapter;

	}

	private MusicListAdapter adapter;
	public static final String ACTION = "me.dranoro.babywoniu.DownloadingReceiver.accept";

	@Override
	public void onReceive(Context context, Intent intent) {

		// The list is nested: a Bundle extra named "StringArray" holds a string ArrayList under
		// that same key.
		Bundle arrayBundle = intent.getBundleExtra("StringArray");
		ArrayList<String> mp3DownloadingArray = arrayBundle.getStringArrayList("StringArray");
		adapter.onAcceptDownloading(mp3DownloadingArray);
	}
}
