/*
 * Checks what HttpDownloader.downFile returns for the files ContentServer holds. It returns 0 when
 * the full size arrives, 1 when the file is already there, and -1 when cancelled, short or absent
 * on the server. A listener sums the lengths it reports.
 */
package me.dranoro.babywoniu.download;

import me.dranoro.babywoniu.AppTestBase;
import me.dranoro.babywoniu.Mp3Info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest extends AppTestBase {
	private final HttpDownloader downloader = new HttpDownloader();
	private int reported;

	private int downFile(String id, String size, boolean cancelled) {
		Mp3Info info = new Mp3Info(id, "歌", size, "[未下载]", id, false, cancelled);
		return downloader.downFile(info, "babysongs", length -> reported += length);
	}

	@Test
	public void downFileTellsCompleteAlreadyThereShortAndCancelled() {
		assertEquals(0, downFile("2", "12000", false));
		assertEquals(12000, song("2.mp4").length());
		assertEquals(12000, reported);
		assertEquals(1, downFile("2", "12000", false));
		reported = 0;
		// Cancelled from the start, nothing is reported and no bytes are written.
		assertEquals(-1, downFile("3", "20000", true));
		assertEquals(0, reported);
		assertEquals(0, song("3.mp4").length());
		// Asking for 30000 when 20000 are served still leaves all 20000 on disk, but counts as a
		// failure.
		assertEquals(-1, downFile("3", "30000", false));
		assertEquals(20000, song("3.mp4").length());
		assertEquals(-1, downFile("9", "100", false));
	}

	@Test
	public void write2SDFromInputGivesNullWhenTheFileCantBeMade() throws Exception {
		// A plain file now sits where write2SDFromInput needs the blocked folder, so it cannot
		// make its file and gives null.
		write(song("blocked"), "a file where the folder should be");
		Mp3Info info = new Mp3Info("2", "歌", "3", "[未下载]", "2", false, false);
		InputStream input = new ByteArrayInputStream(new byte[3]);
		assertNull(new FileUtils().write2SDFromInput("babysongs/blocked", info, input, length -> reported += length));
	}
}
