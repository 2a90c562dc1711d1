/*
 * Restarts the activity's video view when playback ends, so the current video plays again in a
 * loop.
 */
package me.dranoro.babywoniu;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoActivity activity;

	VideoCompletionListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
        	activity.videoView.start();
	}
}
