/*
 * Taps rows of the BabyWoniu grid and follows what they start. A downloaded row opens
 * VideoActivity with its Mp3Info. A missing row starts DownloadService at once on WiFi, and only
 * after a confirm dialog otherwise. Robolectric merely records that start, so tests replay the
 * intent into a real service. They then check the file, the row, toasts, the notification and that
 * the service stops itself. A loopback server that holds back half of a file catches a download
 * midway.
 */
package me.dranoro.babywoniu;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import apphost.AppHost;

import com.sun.net.httpserver.HttpServer;

import me.dranoro.babywoniu.service.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RowTapTest extends AppTestBase {
	private final Context app = RuntimeEnvironment.getApplication();

	private Intent nextStarted(Class<?> type) {
		// Service starts and activity starts are queued separately, and each call takes the next
		// intent of its queue, so the order of calls matters.
		Intent intent = type == DownloadService.class ? shadowOf(controller.get()).getNextStartedService()
				: shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Runs DownloadService with the intent that the tap asked it to start. */
	private ServiceController<DownloadService> startRequestedDownload() {
		// Calls create, then onStartCommand with flags 0 and start id 1, on the intent the tap
		// recorded.
		return Robolectric.buildService(DownloadService.class, nextStarted(DownloadService.class)).create()
				.startCommand(0, 1);
	}

	private void wifi() {
		// Without this, the default active network is not WiFi, so a tap on a missing row opens
		// the confirm dialog instead of downloading.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
						0, true, NetworkInfo.State.CONNECTED));
	}

	private CharSequence notice(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(id).tickerText;
	}

	/** Serves /babymusic/2.mp4 (12000 bytes) in two halves, the second once released. */
	private CountDownLatch holdSecondHalf() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		// Port 0 picks a free loopback port. Only http.proxyPort changes, so requests keep
		// ContentServer's loopback proxy host but now reach this server.
		HttpServer held = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		held.createContext("/babymusic/2.mp4", exchange -> {
			// Announcing all 12000 bytes up front makes the client wait for the rest rather than
			// see the body end after 6000.
			exchange.sendResponseHeaders(200, 12000);
			OutputStream out = exchange.getResponseBody();
			out.write(new byte[6000]);
			out.flush();
			try {
				// The server thread blocks here until the test counts down, holding the download
				// open at 6000 bytes.
				release.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			out.write(new byte[6000]);
			exchange.close();
		});
		held.start();
		System.setProperty("http.proxyPort", String.valueOf(held.getAddress().getPort()));
		return release;
	}

	private void awaitLength(File file, long length) throws InterruptedException {
		// Polls every 10 ms for at most 500 rounds, about 5 seconds, then asserts the exact
		// length, so a download stuck short fails here.
		for (int i = 0; i < 500 && file.length() < length; i++) {
			Thread.sleep(10);
		}
		assertEquals(length, file.length());
	}

	@Test
	public void aDownloadedRowPlaysItsVideo() throws Exception {
		serveList("2,两只老虎,12000,c\n");
		writeBytes(song("2.mp4"), 12000);
		launch();
		click(0);
		Intent intent = nextStarted(VideoActivity.class);
		assertEquals("2", ((Mp3Info) intent.getSerializableExtra("mp3Info")).getId());
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		assertEquals(song("2.mp4").getPath(), shadowOf(video.videoView).getVideoPath());
	}

	@Test
	public void theBundledVideoIsCopiedFromAssetsThenPlayed() throws Exception {
		launch();
		click(0);
		// Id 1 has size 0 in the served list and already counts as downloaded; the tap writes its
		// 6000-byte video from the assets before the player starts.
		assertEquals(6000, song("1.mp4").length());
		assertEquals("1", ((Mp3Info) nextStarted(VideoActivity.class).getSerializableExtra("mp3Info")).getId());
	}

	@Test
	public void onWifiAMissingRowDownloadsAndTurnsDownloaded() throws Exception {
		wifi();
		launch();
		click(1);
		assertEquals("开始下载，请稍等...", ShadowToast.getTextOfLatestToast());
		ServiceController<DownloadService> service = startRequestedDownload();
		// settle returns only after the download threads end and their messages are handled, so
		// the file, row and toasts are final.
		AppHost.settle();
		assertEquals(12000, song("2.mp4").length());
		assertEquals("[已下载]", text(1, R.id.music_status));
		assertEquals("下载成功，点击播放", ShadowToast.getTextOfLatestToast());
		assertEquals("下载成功!", notice(1));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void offWifiTheDialogAsksFirst() throws Exception {
		launch();
		click(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("温馨提示", shadowOf(dialog).getTitle());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("0.01M"));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(controller.get()).getNextStartedService());

		click(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2", ((Mp3Info) nextStarted(DownloadService.class).getSerializableExtra("mp3Info")).getId());
	}

	@Test
	public void aSecondRequestOnlyToastsAndTheServiceStillStops() throws Exception {
		wifi();
		launch();
		CountDownLatch release = holdSecondHalf();
		click(1);
		ServiceController<DownloadService> service = startRequestedDownload();
		// The same intent arrives again as start id 2 while the first download is held at half. It
		// only shows a toast, and the service still stops itself once the single download ends.
		service.startCommand(0, 2);
		assertEquals("此歌曲正在下载中，请稍等...", ShadowToast.getTextOfLatestToast());
		release.countDown();
		AppHost.settle();
		assertEquals(12000, song("2.mp4").length());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void aShortDownloadFailsAndItsPartialFileIsDeleted() throws Exception {
		// The listed 15000 bytes exceed the 12000 served, so the download ends short and counts as
		// failed.
		serveList("2,两只老虎,15000,c\n");
		wifi();
		launch();
		click(0);
		startRequestedDownload();
		AppHost.settle();
		assertEquals("下载失败！", notice(1));
		assertFalse(song("2.mp4").exists());
		assertEquals("[未下载]", text(0, R.id.music_status));
	}

	@Test
	public void cancellingStopsTheDownloadAndDeletesThePartialFile() throws Exception {
		wifi();
		launch();
		CountDownLatch release = holdSecondHalf();
		click(1);
		startRequestedDownload();
		awaitLength(song("2.mp4"), 6000);
		// Once the first half is on disk, draining the looper lets the row show its cancel button.
		idle();
		View cancel = row(1).findViewById(R.id.cancel);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		// Released after the cancel, the server could finish the body, yet the download still ends
		// failed and its partial file is gone.
		release.countDown();
		AppHost.settle();
		assertFalse(song("2.mp4").exists());
		assertEquals("下载失败！", notice(1));
		assertEquals("[未下载]", text(1, R.id.music_status));
		assertEquals(View.GONE, row(1).findViewById(R.id.cancel).getVisibility());
	}

	@Test
	public void onResumeTheRunningServiceMarksItsDownloadsCancellable() throws Exception {
		write(song("music_list.txt"), "2,两只老虎,12000\n");
		CountDownLatch release = holdSecondHalf();
		Intent intent = new Intent(app, DownloadService.class).putExtra("mp3Info",
				new Mp3Info("2", "两只老虎", "12000", "[未下载]", "2", false, false));
		// The download starts before any activity exists. The new activity is expected to find
		// DownloadService among the running services and show row 0's cancel button.
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		idle();
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, DownloadService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		try {
			controller = Robolectric.buildActivity(BabyWoniu.class).setup();
			idle();
			assertEquals(View.VISIBLE, row(0).findViewById(R.id.cancel).getVisibility());
		} finally {
			// Releasing in finally lets the held download end even when the assertion fails;
			// otherwise settle would throw after its 1000 rounds.
			release.countDown();
			AppHost.settle();
		}
	}
}
