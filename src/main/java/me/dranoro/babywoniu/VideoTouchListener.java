/*
 * Touch handler for the video area. Each press toggles VideoActivity's ad container and its
 * adShown flag, and every touch event shows the media controller.
 */
package me.dranoro.babywoniu;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;

final class VideoTouchListener implements View.OnTouchListener {
	final VideoActivity activity;
	final MediaController controller;
	
	VideoTouchListener(VideoActivity activity, MediaController controller) {
        	this.activity = activity;
        	this.controller = controller;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		Log.d("VideoActivity---", "click now " + activity.adShown);
		// Only ACTION_DOWN toggles, so the move and up events of one tap don't flip the ads back.
		// Returning true consumes every event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Log.d("VideoActivity-----", "Now is ol");
			if (activity.adShown) {
				activity.adShown = false;
				activity.adContainer.setVisibility(View.GONE);
			} else {
				activity.adShown = true;
				activity.adContainer.setVisibility(View.VISIBLE);
			}
		}
		controller.show(); // 显示控制条
		return true;
	}
}
