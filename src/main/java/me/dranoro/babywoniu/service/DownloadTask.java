/*
 * Holds the per-download state shared by the service and its worker thread: song, percent,
 * notification parts and final status.
 */
package me.dranoro.babywoniu.service;

import android.app.Notification;
import android.widget.RemoteViews;

import me.dranoro.babywoniu.Mp3Info;

final class DownloadTask {
	public Mp3Info mp3Info;	
	public int currentPercent;
	public RemoteViews remoteViews;
	public int downloadId; 
	public Notification notification;
	public int status;

}
