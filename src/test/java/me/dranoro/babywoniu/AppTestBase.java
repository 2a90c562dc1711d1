/*
 * Before each test the sample babymusic folder is copied into a temporary root, and a
 * ContentServer serves that root, so a test may rewrite the served list without touching the
 * samples. The server stops after each test. Static helpers make and read files under the external
 * babysongs folder. The instance helpers launch BabyWoniu, wait for its threads, and then read and
 * click rows of its media grid.
 */
package me.dranoro.babywoniu;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import apphost.AppHost;
import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/** Serves a copy of stubs/content with the content-server stand-in and drives BabyWoniu. */
public abstract class AppTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected File served;
	protected ContentServer server;
	protected ActivityController<BabyWoniu> controller;

	@Before
	public void serveSample() throws IOException {
		served = tmp.newFolder("babymusic");
		// The sample folder must exist relative to the working directory; otherwise listFiles
		// returns null and the loop throws.
		for (File f : new File("stubs/content/babymusic").listFiles()) {
			Files.copy(f.toPath(), new File(served, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// The temporary root, not the babymusic folder, is served, so a request for
		// /babymusic/music_list.txt maps onto the copy.
		server = new ContentServer(tmp.getRoot());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected void serveList(String list) throws IOException {
		write(new File(served, "music_list.txt"), list);
	}

	public static File song(String name) {
		return new File(Environment.getExternalStorageDirectory(), "babysongs/" + name);
	}

	public static void write(File file, String text) throws IOException {
		// Parent folders are made first because babysongs need not exist yet on the emulated
		// external storage.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	public static void writeBytes(File file, int size) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[size]);
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	protected BabyWoniu launch() throws InterruptedException {
		controller = Robolectric.buildActivity(BabyWoniu.class).setup();
		AppHost.settle();
		return controller.get();
	}

	protected GridView grid() {
		return (GridView) controller.get().findViewById(R.id.media_list);
	}

	protected View row(int position) {
		// getChildAt indexes laid-out children, which match adapter positions only while the first
		// row is on screen.
		return grid().getChildAt(position);
	}

	protected String text(int position, int id) {
		return ((TextView) row(position).findViewById(id)).getText().toString();
	}

	protected void click(int position) {
		// The position doubles as the row id. Draining the main looper afterwards lets whatever
		// the click posted run before the test asserts.
		grid().performItemClick(row(position), position, position);
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
