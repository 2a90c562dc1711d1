/*
 * The app's host here: Robolectric stands in for an Android device. The README's start command runs
 * this class: it serves stubs/content with the content-server stand-in, launches BabyWoniu
 * (created, started, resumed), lets its background work finish and prints what the screen shows.
 */
package apphost;

import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import contentserver.ContentServer;

import me.dranoro.babywoniu.BabyWoniu;
import me.dranoro.babywoniu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		ContentServer server = new ContentServer(new File("stubs/content"));
		try {
			BabyWoniu activity = Robolectric.buildActivity(BabyWoniu.class).setup().get();
			settle();
			GridView grid = (GridView) activity.findViewById(R.id.media_list);
			System.out.println("== " + activity.getTitle());
			for (int i = 0; i < grid.getChildCount(); i++) {
				ViewGroup row = (ViewGroup) grid.getChildAt(i);
				System.out.println(text(row, R.id.music_name) + " | " + text(row, R.id.music_size)
						+ " | " + text(row, R.id.music_status));
			}
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			String[] files = new File(Environment.getExternalStorageDirectory(), "babysongs").list();
			Arrays.sort(files);
			System.out.println("babysongs/: " + String.join(" ", files));
		} finally {
			server.stop();
		}
	}

	private static String text(ViewGroup row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the app's own threads have ended and their messages are handled. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!appThreadsAlive()) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("the app's threads did not end");
	}

	private static boolean appThreadsAlive() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			String name = t.getClass().getName();
			if (t.isAlive() && (name.startsWith("me.dranoro.") || name.startsWith("com.dorlavo.")
					|| t.getName().startsWith("Thread-"))) {
				return true;
			}
		}
		return false;
	}
}
