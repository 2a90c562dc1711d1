/*
 * VideoView whose measured size comes from the screen, not from the video, keeping a 320:240 frame
 * built on the screen's short side. Each measure pass reads the display metrics and rotation from
 * VideoActivity and stores the rotation back into activity.orientation.
 */
package me.dranoro.babywoniu;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.widget.VideoView;

//setMeasuredDimension根据传过来的宽和高进行重绘，所以我们根据当前屏幕的宽和高进行适配
final class ScaledVideoView extends VideoView {
	final VideoActivity activity;

	//动态调节VideoView的宽和高（根据传过来的宽和高进行画布的重绘）
    public ScaledVideoView(VideoActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    DisplayMetrics metric = activity.getDisplayMetrics();
        int width = metric.widthPixels;
        int height = metric.heightPixels;

        // width取屏幕的短边，height取长边
        if (width - height >= 0) {
            width = metric.heightPixels;
            height = metric.widthPixels;
        }
        Log.d("VideoActivity--", "width==" + height + "height==" + width);
        // 获取屏幕方向
        activity.orientation = activity.getWindowManager().getDefaultDisplay().getOrientation();
        Log.d("VideoActivity===", "newConfigOrient ==" + activity.orientation);
        if (activity.orientation == Surface.ROTATION_0 || activity.orientation == Surface.ROTATION_180) {// 竖屏和反竖屏
            // In portrait the short side is the full width and the height is three quarters of it,
            // so a 720 short side gives 720 x 540.
            int videoHeight = width * 240 / 320;
            Log.d("VideoActivity===portait", "video width = " + width + "height  ==" + videoHeight);
            setMeasuredDimension(width, videoHeight);
        } else if (activity.orientation == Surface.ROTATION_90 || activity.orientation == Surface.ROTATION_270) {// 识别为横屏的正横屏和反横屏
            // In landscape the short side becomes the height and the width is four thirds of it,
            // so 720 gives 960 x 720.
            int videoWidth = width * 320 / 240;
            Log.d("VideoActivity===landscape", "video width = " + videoWidth + "height ==" + width);
            setMeasuredDimension(videoWidth, width);
        }
	}
}
