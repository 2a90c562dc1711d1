/*
 * Stand-in for the momark ad library's download manager (an ad service, not rebuilt here): it
 * records the APK URLs it is asked to fetch and fetches none of them.
 */
package com.dorlavo.momark.util.download;

import android.widget.TextView;

import com.dorlavo.momark.util.DownloadUi;
import com.dorlavo.momark.util.LogUtil;
import com.dorlavo.momark.view.view.DownloadManagerLayout;

import java.util.ArrayList;
import java.util.List;

public final class DownloadTaskManager {
	private static final DownloadTaskManager instance = new DownloadTaskManager();
	private final List urls = new ArrayList();

	public static DownloadTaskManager getInstance() {
		return instance;
	}

	public boolean isDownloading(String url) {
		return urls.contains(url);
	}

	public void startDownload(DownloadManagerLayout layout, String url, DownloadUi downloadUi,
			DownloadNotifier notifier, TextView sizeView) {
		LogUtil.log("ad download not fetched: " + url);
		urls.add(url);
	}

	public int getTaskCount() {
		return urls.size();
	}

	public List getProgressList() {
		return urls;
	}
}
