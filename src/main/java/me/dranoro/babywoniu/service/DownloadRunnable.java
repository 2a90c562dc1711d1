package me.dranoro.babywoniu.service;

import android.util.Log;

import me.dranoro.babywoniu.download.HttpDownloader;
import me.dranoro.babywoniu.download.ProgressCallback;

//Class DownloadRunnable will be used to download a mp3;
//and callback method progress() is used to update download progress on notification.
final class DownloadRunnable implements Runnable,ProgressCallback {	

	final DownloadService service;		
	private DownloadTask task=null;
	private int totalSize;	
	private int downloadedSize; // 已经下载的大小	

	/**
	 * getMp3Size() must hold a decimal int greater than zero, because it is the divisor for the
	 * percentage.
	 */
	public DownloadRunnable(DownloadService service, DownloadTask task) {
		this.service = service;			
		this.task=task;
		this.task.currentPercent=0;
		this.totalSize=Integer.parseInt(this.task.mp3Info.getMp3Size());
		Log.d("mp4size===>",String.format("string mp4size = %s, int mp4totalsize = %d", task.mp3Info.getMp3Size(), totalSize));		
		this.downloadedSize = 0;
	}
	//called when data block is got from server
	@Override
	public final void progress(int size) {			
		downloadedSize += size;
		// E.g. totalSize 2000 with 500 bytes downloaded gives 25; integer division rounds down.
		int currentPercent = (int) (downloadedSize*100L / totalSize);
		if (currentPercent > this.task.currentPercent) {
			Log.d("DownloadThread progress", String.format("total=%d,size=%d,currentSize=%d,progress=%d", 
					totalSize, size, downloadedSize, currentPercent));
			this.task.currentPercent=currentPercent;
			// Posting only when the percent rises, and dropping this task's queued update first, keeps
			// at most one progress message pending per task.
			service.handler.removeMessages(DownloadService.progressMessageId, this.task);
			service.handler.obtainMessage(DownloadService.progressMessageId, this.task).sendToTarget();
		}

	}

	@Override
	public final void run() {	
		Log.d("Thread--->",""+ Thread.currentThread().getId());
		HttpDownloader hd=new HttpDownloader();
		int status = hd.downFile(task.mp3Info, this.service.folderName,this);		
		// Status is set before the finish message is posted so the handler reads the final value.
		this.task.status=status;				
		service.handler.obtainMessage(DownloadService.finishMessageId, this.task).sendToTarget();
	}
}
