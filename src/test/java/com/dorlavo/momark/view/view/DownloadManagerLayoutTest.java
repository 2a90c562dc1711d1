/*
 * Checks DownloadManagerLayout in a Robolectric activity. A layout built for one APK URL sets the
 * title, marks that URL as downloading and fills a two-group expandable list. openApk then starts
 * a package-archive view intent, and the exit button finishes the activity. A separate test maps
 * file extensions to MIME types.
 */
package com.dorlavo.momark.view.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerLayoutTest {

	/**
	 * Renders one adapter row, with no recycled view and no parent, and reads its text. A negative
	 * child picks the group header instead of a child row, and every row is expected to be a
	 * TextView.
	 */
	private static String row(ExpandableListAdapter adapter, int group, int child) {
		ExpandableListView parent = null;
		return ((TextView) (child < 0 ? adapter.getGroupView(group, true, null, parent)
				: adapter.getChildView(group, child, false, null, parent))).getText().toString();
	}

	@Test
	public void theScreenShowsBothGroupsStartsTheApkDownloadAndExits() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String url = "http://ad.example/apps/game.apk";
		DownloadManagerLayout layout = new DownloadManagerLayout(activity, "true", false, url);
		activity.setContentView(layout.getRootLayout());
		assertEquals("下载管理", activity.getTitle());
		assertTrue(layout.downloadManager.isDownloading(url));
		ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(111)).getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		assertEquals("正在下载", row(adapter, 0, -1));
		assertEquals(url, row(adapter, 0, 0));
		assertEquals("已下载", row(adapter, 1, -1));

		layout.openApk("/sdcard/momark/game.apk");
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/vnd.android.package-archive", open.getType());

		layout.exitButton.performClick();
		assertTrue(activity.isFinishing());

		String second = "http://ad.example/apps/chess.apk";
		adapter = ((ExpandableListView) new DownloadManagerLayout(activity, "true", false, second)
				.getRootLayout().findViewById(111)).getExpandableListAdapter();
		// A second layout on the same activity lists both URLs in the order they were added, so
		// the downloading list outlives the first layout, which has already exited.
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals(url, row(adapter, 0, 0));
		assertEquals(second, row(adapter, 0, 1));
	}

	@Test
	public void getMimeTypeNamesTheTypeByExtension() {
		assertEquals("audio/*", DownloadManagerLayout.getMimeType(new File("a.MP3")));
		assertEquals("video/*", DownloadManagerLayout.getMimeType(new File("a.mp4")));
		assertEquals("image/*", DownloadManagerLayout.getMimeType(new File("a.png")));
		assertEquals("application/vnd.android.package-archive", DownloadManagerLayout.getMimeType(new File("a.apk")));
		assertEquals("*/*", DownloadManagerLayout.getMimeType(new File("a.txt")));
	}
}
