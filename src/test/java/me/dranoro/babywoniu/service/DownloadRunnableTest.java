/*
 * Checks that DownloadRunnable.progress adds byte counts into the task's percent, and that the
 * task's notification then shows it. The service needs its handler and a started notification
 * before the runnable is built.
 */
package me.dranoro.babywoniu.service;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import me.dranoro.babywoniu.AppTestBase;
import me.dranoro.babywoniu.Mp3Info;
import me.dranoro.babywoniu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadRunnableTest {

	@Test
	public void progressRaisesThePercentShownInTheNotification() {
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		// new Handler(service) uses the service as the Handler.Callback, so messages sent through
		// it reach the service on the main looper.
		service.handler = new Handler(service);
		DownloadTask task = new DownloadTask();
		task.mp3Info = new Mp3Info("2", "两只老虎", "2000", "[未下载]", "2", false, false);
		task.remoteViews = new RemoteViews(service.getPackageName(), R.layout.notification);
		task.downloadId = 1;
		service.notifyStartDownload(task);
		DownloadRunnable runnable = new DownloadRunnable(service, task);

		// Counts add up against size 2000: 500 is 25%, 519 is 25.95% and stays 25, so the percent
		// is truncated; 2000 is 100.
		runnable.progress(500);
		assertEquals(25, task.currentPercent);
		runnable.progress(19);
		assertEquals(25, task.currentPercent);
		runnable.progress(1481);
		assertEquals(100, task.currentPercent);
		// Draining the main looper runs what was sent to the handler before the notification is
		// read.
		AppTestBase.idle();

		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		View shown = shadowOf(manager).getNotification(1).contentView.apply(service, new FrameLayout(service));
		assertEquals("100%", ((TextView) shown.findViewById(R.id.download_result)).getText().toString());
		assertEquals(100, ((ProgressBar) shown.findViewById(R.id.download_progress)).getProgress());
		assertEquals("歌曲:两只老虎 正在下载中...", ((TextView) shown.findViewById(R.id.download_tip)).getText().toString());
	}
}
