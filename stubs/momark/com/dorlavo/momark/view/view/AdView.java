/*
 * Stand-in for the momark ad library's banner (an ad service, not rebuilt here): it starts the
 * library's device-id and init threads and shows or hides itself as they say. With no ad server
 * there is never an ad to load.
 */
package com.dorlavo.momark.view.view;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorlavo.momark.request.RequestStatus;
import com.dorlavo.momark.util.AdTimer;
import com.dorlavo.momark.util.LogUtil;
import com.dorlavo.momark.util.report.ShowReportThread;

public class AdView extends View implements Handler.Callback {
	static RequestStatus requestStatus = new RequestStatus();
	static ShowReportThread showReportThread = ShowReportThread.create();

	Context context;
	KeyguardManager keyguardManager;
	Handler handler;
	AdTimer adTimer;
	Thread previewThread = new Thread();

	public AdView(Context context) {
		super(context);
		this.context = context;
		keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		handler = new Handler(this);
		adTimer = new AdTimer();
		showReportThread.init(context, this);
		new DeviceIdThread(this).start();
		new AdInitThread(this).start();
	}

	public boolean handleMessage(Message msg) {
		if (msg.what == 99) {
			handler.post(new AdLoadRunnable(this));
		} else {
			setVisibility(msg.getData().getInt("isVisible"));
		}
		return true;
	}

	static void stopRefresh() {
		LogUtil.log("AdView.stopRefresh: nothing scheduled");
	}

	void loadFile(String adFile) {
		LogUtil.log("AdView.loadFile " + adFile + ": no ad server");
	}
}
