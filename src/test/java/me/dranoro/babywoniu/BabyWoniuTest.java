/*
 * Checks how BabyWoniu fills its song grid from the cached babysongs/music_list.txt and from the
 * served list. Cache lines hold id, name and size. Served lines carry a fourth field, which is
 * dropped when the cache is rewritten.
 */
package me.dranoro.babywoniu;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import apphost.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BabyWoniuTest extends AppTestBase {
	private static final String NETWORK_ERROR = "网络错误，无法更新歌曲列表";

	@Test
	public void startShowsCachedRowsAndKeepsThemWhenTheServerIsDown() throws Exception {
		server.stop();
		write(song("music_list.txt"), "2,两只老虎,12000\n3,世上只有妈妈好,2500000\n");
		// A file whose length equals the listed size marks the row as downloaded; song 3 has no
		// file.
		writeBytes(song("2.mp4"), 12000);
		launch();
		assertEquals(2, grid().getChildCount());
		assertEquals("两只老虎", text(0, R.id.music_name));
		assertEquals("[已下载]", text(0, R.id.music_status));
		assertEquals("世上只有妈妈好", text(1, R.id.music_name));
		// 2500000 / 1024 / 1024 is about 2.384, shown as 2.38M: megabytes with two decimals.
		assertEquals("视频大小: 2.38M", text(1, R.id.music_size));
		assertEquals("[未下载]", text(1, R.id.music_status));
		assertEquals(NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aBrokenCacheIsDeletedWithAToast() throws Exception {
		server.stop();
		// A size that is not a number makes the whole cache unreadable, so it is deleted and the
		// grid stays empty.
		write(song("music_list.txt"), "2,两只老虎,big\n");
		launch();
		assertTrue(ShadowToast.showedToast("您的歌曲列表，已经不是最新列表，请确保网络能正常更新"));
		assertFalse(song("music_list.txt").exists());
		assertEquals(0, grid().getChildCount());
	}

	@Test
	public void theListUpdateFillsTheGridAndRewritesTheCache() throws Exception {
		launch();
		assertEquals(3, grid().getChildCount());
		assertEquals("小星星", text(0, R.id.music_name));
		assertEquals("[已下载]", text(0, R.id.music_status));
		assertEquals("两只老虎", text(1, R.id.music_name));
		assertEquals("[未下载]", text(1, R.id.music_status));
		assertEquals("1,小星星,0\n2,两只老虎,12000\n3,世上只有妈妈好,20000\n", read(song("music_list.txt")));
	}

	@Test
	public void anUpdateMergesByIdRecomputesTheStatusAndAppendsNewIds() throws Exception {
		write(song("music_list.txt"), "3,世上只有妈妈好,20000\n2,两只老虎,12000\n");
		writeBytes(song("2.mp4"), 12000);
		// Cached id 3 keeps its first place, served id 2 takes its new size in place, and id 7 is
		// appended. Yet the rewritten cache keeps only the served lines.
		serveList("2,两只老虎,15000,c\n7,新歌,100,ac\n");
		launch();
		assertEquals(3, grid().getChildCount());
		assertEquals("世上只有妈妈好", text(0, R.id.music_name));
		assertEquals("视频大小: 0.01M", text(1, R.id.music_size));
		// 15000 bytes is 0.01M, and the 12000-byte file no longer matches it, so the row is not
		// downloaded again.
		assertEquals("[未下载]", text(1, R.id.music_status));
		assertEquals("新歌", text(2, R.id.music_name));
		assertEquals("2,两只老虎,15000\n7,新歌,100\n", read(song("music_list.txt")));
	}

	@Test
	public void aListLineWithFewerThanFourFieldsKeepsTheRows() throws Exception {
		write(song("music_list.txt"), "2,两只老虎,12000\n");
		// One served line has only three fields, which rejects the whole update: the grid and
		// cache stay as cached, and the network-error toast shows.
		serveList("2,两只老虎,12000,c\n3,世上只有妈妈好,20000\n");
		launch();
		assertEquals(1, grid().getChildCount());
		assertEquals(NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
		assertEquals("2,两只老虎,12000\n", read(song("music_list.txt")));
	}

	@Test
	public void thumbnailsAreFetchedAndSavedOrShowPlaceholders() throws Exception {
		serveList("2,两只老虎,12000,c\n8,没有图,100,c\n");
		launch();
		assertTrue(song("2.jpg").isFile());
		ImageView fetched = (ImageView) row(0).findViewById(R.id.music_album);
		assertEquals(48, ((BitmapDrawable) fetched.getDrawable()).getBitmap().getWidth());
		assertFalse(song("8.jpg").exists());

		// A row view made straight from the adapter shows nopic at first, and loading3 once
		// AppHost.settle has run the app's threads out.
		ImageView missing = (ImageView) grid().getAdapter().getView(1, null, grid()).findViewById(R.id.music_album);
		assertEquals(R.drawable.nopic, shadowOf(missing.getDrawable()).getCreatedFromResId());
		AppHost.settle();
		assertEquals(R.drawable.loading3, shadowOf(missing.getDrawable()).getCreatedFromResId());
	}
}
