/*
 * Checks the ad configuration on a background thread, sends the init command to the server, and
 * then acts on the shared error count in AdView.requestStatus. A count of 1 hides the ad slot. A
 * count of 0 starts the preview and show-report threads. The static AdConfig values must be filled
 * in before this thread starts, because it reads them directly. It also uses the AdView's context,
 * handler, timer and threads, and it changes the UI only by sending messages to adView.handler.
 */
package com.dorlavo.momark.view.view;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dorlavo.momark.net.NetworkUtil;
import com.dorlavo.momark.request.Command;
import com.dorlavo.momark.request.PhoneInfo;
import com.dorlavo.momark.util.AdConfig;
import com.dorlavo.momark.util.LogUtil;
import com.dorlavo.momark.util.report.ShowReportThread;

final class AdInitThread extends Thread {

	private AdView adView;
	
	AdInitThread(AdView adView){
		super();
		this.adView = adView;
	}

	public final void run() {
		
		// An empty key and the literal text "null" both count as missing, and either one ends the
		// run before any network call.
		if(TextUtils.isEmpty(AdConfig.appKey) || "null".equals(AdConfig.appKey)){
			Log.w("momark", "App key is null");
			return;
		}
		
		if(TextUtils.isEmpty(AdConfig.developerId) || "null".equals(AdConfig.developerId)){
			Log.w("momark", "Developers id is null");
			return;
		}
		
		//判断手机网络是否可用
		if(NetworkUtil.isNetworkAvailable(adView.context) && !adView.keyguardManager.inKeyguardRestrictedInputMode()){
			
			LogUtil.log("错误次数 = "+ AdView.requestStatus.errorCount.getValue());
			
			//获取手机信息
			String phoneInfo = PhoneInfo.collect(adView.context);
			
			//初始化服务器配置
			LogUtil.log("InitThread.run Init command start");
			// The error-count checks below read requestStatus only after this call returns.
			Command.send(adView.context, AdConfig.initCommand, phoneInfo, AdView.requestStatus, adView.adTimer);
			
			//网络或服务器异常，则隐藏广告位
			if(AdView.requestStatus.errorCount.getValue() == 1) {
				adView.adTimer.reset();
				AdView.stopRefresh();
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("isVisible", View.GONE);
				message.setData(bundle);
				adView.handler.sendMessage(message);
				return;
			}else if(AdView.requestStatus.errorCount.getValue() == 0){
				// With no errors and an ad file set, an empty message with what = 99 is posted,
				// and adView.handler decides what it does.
				if(!TextUtils.isEmpty(AdConfig.adFile)){
					Message message = new Message();
					message.what = 99;
					adView.handler.sendMessage(message);
				}
			}
		}
		
		// This check also runs when the network or keyguard test above failed, using whatever
		// error count is already stored.
		if(AdView.requestStatus.errorCount.getValue() == 0){
			// A positive timer count means a refresh is due, so the timer refreshes first and its
			// count is reset afterwards.
			if(adView.adTimer.getCount() > 0){
				adView.adTimer.refresh(adView.context);
				adView.adTimer.reset();
			}else{
				
				if(AdConfig.previewInfo != null && !adView.previewThread.isAlive()){
					adView.previewThread.start();
				}
				
				// isAlive is false both before the first start and after the thread has finished,
				// so both cases reach start.
				if(!AdView.showReportThread.isAlive()) {
					try {
						AdView.showReportThread.start();
					}catch (IllegalThreadStateException e) {
						// 线程已结束过，不能再次启动，故重新创建
						AdView.showReportThread = ShowReportThread.create();
						AdView.showReportThread.init(adView.context,adView);
						AdView.showReportThread.start();
					}
				}
			}
		}
		
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
}
