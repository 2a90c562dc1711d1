package me.dranoro.babywoniu;

import android.os.Handler;
import android.os.Message;

import me.dranoro.babywoniu.download.HttpDownloader;

//下载歌曲信息文件线程
final class UrlDownloadThread extends Thread {
	/**
	 * The Adapter.
	 */
final MusicListAdapter adapter;
	
	/**
	 * The Handler.
	 */
	final Handler handler;
	
    /**
     * Instantiates a new Url download thread.
     *
     * @param adapter the Adapter
     * @param handler the Handler
     */
    UrlDownloadThread(MusicListAdapter adapter, Handler handler) {
		this.adapter = adapter;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
			String resultString = new HttpDownloader().download(adapter.listUrl);
			// Both paths send what 0, so the handler can tell failure only by obj being null. That
			// happens when download returns null or when it throws.
			Message msg = handler.obtainMessage(0, resultString);
			msg.sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage(0, null);
			msg.sendToTarget();
		}
	}
}
