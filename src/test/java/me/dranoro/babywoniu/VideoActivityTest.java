/*
 * Starts VideoActivity on song 7, with small files for songs 2, 7 and 10. It checks stepping
 * through songs, replay on completion, the tap that toggles the ad container, the ad banner with
 * no ad server, and the video's 4:3 size in both orientations.
 */
package me.dranoro.babywoniu;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import apphost.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
	private VideoActivity activity;

	@Before
	public void playSeven() throws Exception {
		for (String id : new String[] {"2", "7", "10"}) {
			AppTestBase.writeBytes(AppTestBase.song(id + ".mp4"), 10);
		}
		Intent intent = new Intent().putExtra("mp3Info", new Mp3Info("7", "七", "10", "[已下载]", "7", false, false));
		activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
	}

	private String press(String button) {
		// mMediaController, mNextListener and mPrevListener are private framework fields read by
		// reflection, so this helper depends on those names.
		Object controller = ReflectionHelpers.getField(activity.videoView, "mMediaController");
		((View.OnClickListener) ReflectionHelpers.getField(controller, button)).onClick(null);
		return new File(shadowOf(activity.videoView).getVideoPath()).getName();
	}

	@Test
	public void previousAndNextStepThroughTheIdsInNumericOrderAndWrap() {
		// From 7, next gives 10 and then wraps to 2; previous from 2 wraps back to 10, then 7.
		assertEquals("10.mp4", press("mNextListener"));
		assertEquals("2.mp4", press("mNextListener"));
		assertEquals("10.mp4", press("mPrevListener"));
		assertEquals("7.mp4", press("mPrevListener"));
	}

	@Test
	public void completionReplays() {
		// Pausing first shows that completion itself restarts playback.
		activity.videoView.pause();
		shadowOf(activity.videoView).getOnCompletionListener().onCompletion(null);
		assertEquals(ShadowVideoView.START, shadowOf(activity.videoView).getCurrentVideoState());
	}

	@Test
	public void aTapTogglesTheAdContainer() {
		long now = SystemClock.uptimeMillis();
		activity.videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.GONE, activity.adContainer.getVisibility());
		// A second down event restores it, so each touch flips the container.
		activity.videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.VISIBLE, activity.adContainer.getVisibility());
	}

	@Test
	public void theBannerIsHiddenWhenTheAdServerCantBeReached() throws Exception {
		AppHost.settle();
		// The ad requests fail, so once their threads end, the container's first child, the
		// banner, is expected to be hidden.
		assertEquals(View.GONE, activity.adContainer.getChildAt(0).getVisibility());
	}

	@Test
	public void theVideoIsFourByThreeInEitherOrientation() {
		// A spec of 0 is UNSPECIFIED with size 0, so the sizes come from the view's own rule. In
		// portrait the height is three quarters of the width: 480 wide gives 360 high.
		activity.videoView.measure(0, 0);
		int side = activity.videoView.getMeasuredWidth();
		assertEquals(side * 3 / 4, activity.videoView.getMeasuredHeight());
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		activity.videoView.forceLayout();
		activity.videoView.measure(0, 0);
		// After a rotation to 90 degrees, the former width becomes the height and the width is
		// four thirds of it: 480 high, 640 wide.
		assertEquals(side, activity.videoView.getMeasuredHeight());
		assertEquals(side * 4 / 3, activity.videoView.getMeasuredWidth());
	}
}
