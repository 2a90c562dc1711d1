/*
 * Reads the device's Android ID on a background thread. It wraps the ID as {"data":{"aid":...}}
 * and sends it with the "ckup" command, sharing AdView's request status and timer.
 */
package com.dorlavo.momark.view.view;

import android.provider.Settings;

import com.dorlavo.momark.request.Command;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceIdThread extends Thread {

	private AdView adView;
	
	DeviceIdThread(AdView adView){
		super();
		this.adView = adView;
	}

	public final void run() {
			JSONObject deviceId = new JSONObject();
			String aid = Settings.System.getString(adView.context.getContentResolver(), 
					Settings.Secure.ANDROID_ID);  
			String deviceIdString = "";
			// If the ID is null or building the JSON fails, an empty string is still sent.
			if(aid != null){
				try {
					deviceId.put("aid",aid);
					JSONObject transmitData = new JSONObject();
					transmitData.put("data", deviceId);
					deviceIdString = transmitData.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			
			Command.send(adView.context, "ckup", deviceIdString, AdView.requestStatus, adView.adTimer);
	}
	
	

}
