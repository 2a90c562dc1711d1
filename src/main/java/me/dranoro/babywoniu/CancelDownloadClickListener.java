/*
 * Cancels a running download when its button is tapped. It flags the shared Mp3Info, hides the
 * button, broadcasts the song id with DownloadService's action, and then deletes the partly
 * written file.
 */
package me.dranoro.babywoniu;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import me.dranoro.babywoniu.download.FileUtils;
import me.dranoro.babywoniu.service.DownloadService;

final class CancelDownloadClickListener implements View.OnClickListener {
	final MusicListItem item;
	final Mp3Info info;
	final Button button;
	
	CancelDownloadClickListener(MusicListItem item, Mp3Info info, Button button) {
		this.item = item;
		this.info = info;
		this.button = button;
	}

	@Override
	public final void onClick(View v) {
		Log.d("MusicListItem===", "click cancel button ok");
		
		// FileUtils.write2SDFromInput checks this flag on every buffer, so setting it ends the
		// copy loop after the chunk in progress.
		info.setIsCancel(true);
		button.setVisibility(View.GONE);
		
		Intent mpIntent = new Intent();
		mpIntent.setAction(DownloadService.ACTION);
		mpIntent.putExtra("mp3Id", info.getId());
		item.context.sendBroadcast(mpIntent);
			
		FileUtils fileUtils = new FileUtils();
		fileUtils.delSongs(info.getId());
			
		Log.d("MusicListItem", "mp3 is going canceled == " + info.getIsCancel());
		Log.d("MusicListItem", "mo3Info=====" + info.getId());
	}
}
