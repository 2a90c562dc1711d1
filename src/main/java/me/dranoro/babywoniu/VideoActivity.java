/*
 * Plays one stored video with an ad bar across the top of the screen. onCreate builds the layout
 * in code, reads the Mp3Info passed in the intent under mp3Info, and plays babysongs/<id>.mp4 from
 * external storage. Completion, touch, next and previous actions are handled by separate listener
 * classes that receive this activity. listVideoIds lists the ids of the videos stored locally.
 */
package me.dranoro.babywoniu;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.dorlavo.momark.AdManager;
import com.dorlavo.momark.view.view.AdView;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频播放
 * 
 */
public class VideoActivity extends Activity {

    LinearLayout adContainer;
    String videoPath = "";
    private Mp3Info mp3Info = null;
    String storageDir = null;
    // 存放文件目录
    String songDirName = "babysongs";
    ScaledVideoView videoView;
    String videoId;
    int orientation;
    boolean adShown = true;
    static {
        // Initializes the ad library once, when the class is first loaded, before any AdView is
        // created.
        AdManager.init("YOUR_APP_ID", "YOUR_APP_SECRET");
    }

    final DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return metrics;
    }

    // 列出视频目录下所有mp4文件的id
    ArrayList<String> listVideoIds() {
        storageDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator;
        String[] fileNames = new File(storageDir + songDirName).list();
        ArrayList<String> videoIds = new ArrayList<String>();
        // Keeps file names containing .mp4 and takes the text before the first dot as the id, so
        // 12.mp4 gives 12.
        for (String fileName : fileNames) {
            if (fileName.lastIndexOf(".mp4") != -1) {
                videoIds.add(fileName.split("\\.")[0]);
            }
        }
        return videoIds;
    }

    public void onConfigurationChanged(Configuration newConfig) {

        videoView.onMeasure(320, 240);
        super.onConfigurationChanged(newConfig);
        Log.d(" == onConfigurationChanged", "===");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout rl = new RelativeLayout(this);
        videoView = new ScaledVideoView(this, this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setClickable(true);
        videoView.setId(1);
        rl.addView(videoView, params);

        // 广告条宽度取屏幕较短的一边
        DisplayMetrics metrics = getDisplayMetrics();
        // On a 720 by 1280 portrait screen, for example, len is 720, so the 80-pixel-high ad bar
        // spans the shorter side in either orientation.
        int len = 0;
        if ((metrics.widthPixels - metrics.heightPixels) < 0)
            len = metrics.widthPixels;
        else
            len = metrics.heightPixels;

        adContainer = new LinearLayout(this);
        RelativeLayout.LayoutParams adContainerParams = new RelativeLayout.LayoutParams(
                len, 80);
        adContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        AdView adView = new AdView(VideoActivity.this);
        RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
                len, 80);
        adContainer.addView(adView, adViewParams);
        rl.addView(adContainer, adContainerParams);

        // The intent must carry the Mp3Info under mp3Info, as MusicListAdapter puts it; without
        // it, getId throws.
        mp3Info = (Mp3Info) this.getIntent()
                .getSerializableExtra("mp3Info");
        videoId = mp3Info.getId();

        storageDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator;
        videoPath = storageDir + songDirName + File.separator + videoId
                + ".mp4";

        MediaController mediaController = new MediaController(VideoActivity.this,
                false);
        mediaController.setPrevNextListeners(nextListener, prevListener);

        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        Log.d("VideoActivity---",
                "Clickable === " + videoView.isClickable());
        videoView.setOnTouchListener(new VideoTouchListener(this, mediaController));

        videoView.setMediaController(mediaController);
        videoView.setVideoPath(videoPath);
        videoView.requestFocus();
        videoView.start();
        setContentView(rl);

    }

    protected void onDestroy() {
        super.onDestroy();

    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Makes the ad bar visible again each time the activity returns to the foreground.
     */
    protected void onResume() {adContainer.setVisibility(View.VISIBLE);super.onResume();

    }

    /**
     * Field initializers run when the activity is constructed, so both listeners already exist
     * when onCreate passes them to the MediaController.
     */
    private View.OnClickListener nextListener = new NextVideoClickListener(
            this);

    private View.OnClickListener prevListener = new PreviousVideoClickListener(
            this);

}
