/*
 * Runs mp3 downloads in the background, one worker thread per requested song, and reports on them
 * through status-bar notifications and broadcasts. onStart records a DownloadTask keyed by song
 * id, starts a DownloadRunnable on a new thread and shows a notification built from the task's
 * RemoteViews. The worker posts progress and finish messages to the handler, so handleMessage
 * updates notifications on the thread that created the handler. Cancelling arrives through
 * CancelReceiver and only sets a flag on the task's Mp3Info, while RequestReceiver hands out
 * downloadingIds on request. The service stops itself once every started download has reached
 * notifyFinishDownload.
 */
package me.dranoro.babywoniu.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.dranoro.babywoniu.BabyWoniu;
import me.dranoro.babywoniu.CancelActionReceiver;
import me.dranoro.babywoniu.DownloadFinishReceiver;
import me.dranoro.babywoniu.Mp3Info;
import me.dranoro.babywoniu.R;
import me.dranoro.babywoniu.download.FileUtils;

public class DownloadService extends Service implements Handler.Callback {

	/**
	 * Intent action that CancelReceiver is registered for; the broadcast carries the song id in
	 * the "mp3Id" extra.
	 */
	public static final String ACTION = "me.dranoro.babywoniu.service.DownloadService.cancel";
	private CancelReceiver cancelReceiver = new CancelReceiver(this);
	private RequestReceiver requestReceiver = new RequestReceiver(this);
	/**
	 * Each started task takes the next value as its notification id, so concurrent downloads show
	 * separate notifications.
	 */
	private int nextDownloadId = 1;

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding isn't supported; clients drive the service only through start intents and
		// broadcasts.
		return null;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message sent to this handler by DownloadRunnable carries its DownloadTask as obj.
		DownloadTask info = (DownloadTask) msg.obj;

		switch (msg.what) {
		case finishMessageId:
			// Removing the task lets the same song be requested again; the result notification
			// then replaces the progress one under the same downloadId, and DownloadFinishReceiver
			// learns which song ended.
			downloadTasks.remove(info.mp3Info.getId());
			notifyFinishDownload(info);
			Intent intent = new Intent();
			intent.setAction(DownloadFinishReceiver.ACTION);
			intent.putExtra("mp3Id", info.mp3Info.getId());
			getApplicationContext().sendBroadcast(intent);
			break;
		case progressMessageId:
			Log.d("update download", "=" + info.currentPercent + "%");
			// The RemoteViews attached to the task's notification are changed in place and the
			// notification is reissued under the same id; for example, 42 shows a bar at 42 of 100
			// and the text "42%".
			info.remoteViews.setProgressBar(R.id.download_progress, 100,
					info.currentPercent, false);
			info.remoteViews.setTextViewText(R.id.download_result,
					info.currentPercent + "%");
			NotificationManager notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
			notificationManager.notify(info.downloadId, info.notification);
			break;
		default: // do nothing
			break;
		}
		// Returning true tells Handler that the message is consumed.
		return true;
	}

	/**
	 * 提示下载结果
	 * 
	 * @param info
	 *            下载的信息
	 */
	public void notifyFinishDownload(DownloadTask info) {
		String downresult = "下载成功!";
		String messageForNotification = "";
		// The status comes from HttpDownloader.downFile through the worker. A status of 0 or 1
		// counts as success, and any other value as failure, which also deletes the partly written
		// file under the external storage folder.
		switch (info.status) {
		case 0:
		case 1:
			downresult = "下载成功!";
			break;
		default:
			downloadTasks.remove(info.mp3Info.getId());
			downresult = "下载失败！";
			String theFileName = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ folderName
					+ File.separator
					+ info.mp3Info.getId() + ".mp4";
			File uncompleteFile = new File(theFileName);
			uncompleteFile.delete();
			Log.d("DownloadService--", "uncomplete file ==" + uncompleteFile);
			break;
		}

		messageForNotification = String.format("歌曲:%s %s",
				info.mp3Info.getMp3Name(), downresult);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		Notification n = new Notification(android.R.drawable.stat_sys_download_done,
				downresult, System.currentTimeMillis());
		// FLAG_AUTO_CANCEL removes the result notification once the user taps it.
		n.flags = Notification.FLAG_AUTO_CANCEL;
		Context context = getApplicationContext();

		Intent contentIntent = new Intent();

		// Tapping opens BabyWoniu with the text in the "info" extra. With request code 0 and
		// FLAG_UPDATE_CURRENT, these pending intents share one slot and the latest extras replace
		// earlier ones.
		contentIntent.setClass(context, BabyWoniu.class);
		Bundle bundle = new Bundle();
		bundle.putString("info", messageForNotification);
		contentIntent.putExtras(bundle);
		contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		n.setLatestEventInfo(
				context,
				"宝宝儿歌",
				messageForNotification,
				PendingIntent.getActivity(context, 0, contentIntent,
						PendingIntent.FLAG_UPDATE_CURRENT));

		notificationManager.notify(info.downloadId, n);
		// Counts started downloads; the service stops itself once the count falls back to zero.
		serviceCount--;
		Log.d("DownloadService---", "serviceCount==" + serviceCount);
		// The service stops only when the last outstanding download finishes; for example, two
		// started songs raise the count to 2, and only the second finish brings it back to 0.
		if (serviceCount == 0) {
			this.stopSelf();
			Log.d("DownloadService---", "stopService sucess");

		}
	}

	/**
	 * 提示下载开始
	 * 
	 * @param info
	 *            下载的信息
	 */
	public void notifyStartDownload(DownloadTask info) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		Notification n = new Notification(android.R.drawable.stat_sys_download,
				"", System.currentTimeMillis());
		Context context = getApplicationContext();

		Intent contentIntent = new Intent();
		contentIntent.setClass(context, BabyWoniu.class);
		Bundle bundle = new Bundle();
		String messageForNotification = String.format("歌曲:%s 正在下载中...",
				info.mp3Info.getMp3Name());
		bundle.putString("info", messageForNotification);
		contentIntent.putExtras(bundle);
		contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentPendingIntent = PendingIntent.getActivity(context,
				0, contentIntent,PendingIntent.FLAG_UPDATE_CURRENT);

		// The custom layout becomes the notification body, and the task keeps the Notification so
		// handleMessage can reissue it with new progress.
		n.contentView = info.remoteViews;

		info.remoteViews.setTextViewText(R.id.download_tip,
				messageForNotification);
		info.remoteViews.setProgressBar(R.id.download_progress, 100, 0, false);
		info.remoteViews.setTextViewText(R.id.download_result, "0%");
		n.contentIntent = contentPendingIntent;

		info.notification = n;
		notificationManager.notify(info.downloadId, n);
	}

	Handler handler = null;

	static final int finishMessageId = 1;
	static final int progressMessageId = 2;
	/**
	 * Holds the ids of songs started in onStart; RequestReceiver sends this list out on request.
	 */
	ArrayList downloadingIds=new ArrayList();
	private Context context = null;
	private BabyWoniu activity = null;

	/**
	 * Holds the active tasks keyed by song id; a key found here blocks a duplicate request and is
	 * what cancelDownload looks up.
	 */
	private HashMap downloadTasks = new HashMap();

	String folderName = "babysongs";// 本地保存文件的文件夹名
	private int serviceCount = 0;
	String currentId = null;
	FileUtils fileUtils = new FileUtils();

	@Override
	public void onDestroy() {
		unregisterReceiver(cancelReceiver);
		unregisterReceiver(requestReceiver);
		super.onDestroy();
	}

	public void cancelDownload(String mp3Id) {// when a mp3 download is canceled
		Log.d("DownloadService-- cancelDownload", "mp3Id ==" + mp3Id);
		if (downloadTasks.containsKey(mp3Id)) {
			DownloadTask info = (DownloadTask) downloadTasks.get(mp3Id);
			Log.d("DownloadService === info ", "info to cancel == " + info);
			// Cancelling only marks the Mp3Info object that the worker also holds; an id with no
			// active task is ignored.
			info.mp3Info.setIsCancel(true);
		}

	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("DownloadService--", "" + serviceCount);
		Mp3Info mp3Info = (Mp3Info) intent
				.getSerializableExtra("mp3Info");
		Context c = getApplicationContext();

		// A song that is already being downloaded is not started twice; the user only sees a
		// toast.
		if (downloadTasks.containsKey(mp3Info.getId())) {
			Toast.makeText(c, "此歌曲正在下载中，请稍等...", Toast.LENGTH_SHORT).show();
		} else {
			// Counts only requests that start a download, so a duplicate can't keep the service up.
			serviceCount++;
			Intent i = new Intent();
			i.setAction(CancelActionReceiver.ACTION);
			i.putExtra("mp3Id", mp3Info.getId());
			c.sendBroadcast(i);
			Log.d("Service", "" + mp3Info.toString());
			DownloadTask info = new DownloadTask();
			info.mp3Info = mp3Info;

			info.remoteViews = new RemoteViews(getPackageName(),
					R.layout.notification);
			info.downloadId = nextDownloadId++; // 为notification定义了一个id
			downloadTasks.put(mp3Info.getId(), info);
			downloadingIds.add(mp3Info.getId());
			// Both receivers are registered here and unregistered in onDestroy.
			registerReceiver(cancelReceiver, new IntentFilter(ACTION));
			registerReceiver(requestReceiver, new IntentFilter(
					BabyWoniu.SEND_REQUEST));//answers requests with the ids being downloaded
			// The handler is bound to the thread running onStart, so messages from worker threads
			// are handled there.
			handler = new Handler(this);
			DownloadRunnable dt = new DownloadRunnable(this,
					info);
			// Each download runs on its own thread, and its results come back only through handler
			// messages.
			new Thread(dt).start();

			notifyStartDownload(info);
		}

	}

}
