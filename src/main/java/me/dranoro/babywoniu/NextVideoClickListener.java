/*
 * Switches VideoActivity to the video with the next higher numeric id, wrapping from the largest
 * id to the smallest. It writes the new path and id back into the activity and restarts its video
 * view.
 */
package me.dranoro.babywoniu;

import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.util.Arrays;
import java.util.List;

final class NextVideoClickListener implements View.OnClickListener {
	final VideoActivity activity;
	
	NextVideoClickListener(VideoActivity activity) {
	    this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
        activity.storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        List<String> videoIds = activity.listVideoIds();
        int count = videoIds.size();
        int targetId = 0;
        int position = 0;
        int[] sortedIds = new int[count];
        for (int i = 0; i < count; i++) {
            sortedIds[i] = Integer.parseInt(videoIds.get(i));
        }
        // Ids are compared as integers, so the sort is numeric: "3", "10", "7" become 3, 7, 10,
        // and a current id of 10 wraps to 3.
        Arrays.sort(sortedIds);
        position = Arrays.binarySearch(sortedIds, Integer.parseInt(activity.videoId));
        Log.d("position===", "" + position);
        if (position == sortedIds.length - 1) {
            targetId = sortedIds[0];
        } else {
            targetId = sortedIds[position + 1];
        }
        // Maps the chosen number back to its listed string, so the file name keeps the id exactly
        // as listed rather than as the parsed integer.
        for (int j = 0; j < count; j++) {
            if (targetId == Integer.parseInt(videoIds.get(j))) {
                activity.videoPath = activity.storageDir + activity.songDirName + File.separator + 
                		videoIds.get(j) + ".mp4";
                activity.videoId = videoIds.get(j);
                Log.d("new path == ", activity.videoPath);
                break;
            }
        }
        activity.videoView.setVideoPath(activity.videoPath);
        activity.videoView.start();
	}
}
