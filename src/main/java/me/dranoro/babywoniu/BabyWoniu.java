/*
 * Main activity that shows a grid of music items backed by MusicListAdapter. The grid is filled
 * first from the SD card and then from the server. Three broadcast receivers pass download events
 * back to the adapter. The finish and cancel receivers stay registered from onCreate to onDestroy,
 * while the downloading receiver stays registered only from onResume to onPause. On resume, if
 * DownloadService is running, the activity broadcasts SEND_REQUEST with the extra send=ok.
 */
package me.dranoro.babywoniu;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;
import android.widget.Toast;

import com.dorlavo.momark.AdManager;

import java.util.List;

import me.dranoro.babywoniu.service.DownloadService;

public class BabyWoniu extends Activity {

	private MusicListAdapter adapter;
	private DownloadFinishReceiver finishReceiver;
	private CancelActionReceiver cancelReceiver;
	private DownloadingReceiver downloadingReceiver;
	private Toast toast;

	public static final String SEND_REQUEST = "me.dranoro.babywoniu.BabyWoniu.sendrequest";

	// 如果service已经启动，则返回true，否则返回false
	private static boolean isServiceRunning(List <RunningServiceInfo>runningServices, String className) {
		boolean isRunning = false;
		// Compares full class names, so callers must pass DownloadService.class.getName(). It
		// stops at the first match, and an empty list gives false.
		for (int i = 0; i < runningServices.size(); i++) {
			if (className.equals(runningServices.get(i).service
					.getClassName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_historyrecord_list);

		GridView listView = (GridView) findViewById(R.id.media_list);

		adapter = new MusicListAdapter(this);
		// SD card data is loaded before the adapter is set, and the server load comes only after
		// the grid's listener is attached.
		adapter.initDataFromSDCard();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		adapter.loadDataFromServer();

		finishReceiver = new DownloadFinishReceiver(adapter);
		registerReceiver(finishReceiver, new IntentFilter(
				DownloadFinishReceiver.ACTION));

		cancelReceiver = new CancelActionReceiver(adapter);
		registerReceiver(cancelReceiver, new IntentFilter(
				CancelActionReceiver.ACTION));
		toast = Toast.makeText(this, "正在更新视频库...", Toast.LENGTH_SHORT);
		toast.show();

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(finishReceiver);
		unregisterReceiver(cancelReceiver);
		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
		unregisterReceiver(downloadingReceiver);
	}

	public void onResume() {
		super.onResume();
		Log.d("BabyWoniu", "OnResume");

		ActivityManager myManager = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		List<RunningServiceInfo> runningService = myManager
				.getRunningServices(30);
		boolean isServiceRunning = false;
		String serviceNames = "";
		for (int i = 0; i < runningService.size(); i++) {
			serviceNames += runningService.get(i).service.getClassName() + "\n";
		}
		isServiceRunning = isServiceRunning(runningService,
				DownloadService.class.getName());

		Log.d("BabyWoniu ServiceName", "if stated ==" + isServiceRunning
				+ "....ServiceName in Application==" + serviceNames);

		// A new receiver is created on every resume because onPause unregisters the previous one,
		// so the two calls must stay paired.
		downloadingReceiver = new DownloadingReceiver(adapter);
		registerReceiver(downloadingReceiver, new IntentFilter(
				DownloadingReceiver.ACTION));

		if (isServiceRunning) {
			Intent intent = new Intent();
			intent.setAction(SEND_REQUEST); // action与接收器相同
			intent.putExtra("send", "ok");
			Log.d("BabyWoniu OnResume", "send broadcast ok");
			sendBroadcast(intent);
		}
	}

	static {
		// Runs once when the class loads, so the ad SDK is initialised before any instance's
		// onCreate.
		AdManager.init("APP_ID_PLACEHOLDER", "APP_SECRET_PLACEHOLDER");

	}
}
