/*
 * The Config qualifiers fix a 360 × 640 dp xhdpi screen, so the layout and the picture have a
 * fixed size. Native graphics are needed to draw it. The test polls the splash while advancing the
 * looper clock, then builds the home screen from the intent the splash started. It waits for the
 * feed, lets pictures load, prints the visible texts and draws the decor view to a PNG.
 */
package com.caltetix.teemomaker.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ServerTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The start of the app as a user sees it: the launcher's splash finishes into the home feed. Also the
 * README's start command: it prints what the home screen shows and writes target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest extends ServerTestCase {

	@Test
	public void splashFinishesIntoTheHomeFeed() throws Exception {
		final AdvertiseActivity splash = Robolectric.setupActivity(AdvertiseActivity.class);
		// the splash stays its 3 s once the server's ad has come
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// idleFor advances the looper's clock by 100 ms on each poll, so the splash's
				// delayed finish can run.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return splash.isFinishing();
			}
		});
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		final MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		final ListView list = ((PullToRefreshListView) home.findViewById(R.id.homeList)).getRefreshableView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the list holds at least two entries beyond its headers.
				return list.getCount() > list.getHeaderViewsCount() + 1;
			}
		});

		// the first page of the server's feed, then a moment for the pictures
		assertEquals(10, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// Twenty rounds of a 50 ms sleep and an idle, about 1 s, give the pictures time to load.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = home.getWindow().getDecorView();
		StringBuilder shown = new StringBuilder();
		describe(root, shown);
		System.out.println("== home screen ==\n" + shown);
		// The bitmap takes the decor view's size, and the file path is relative to the working
		// directory. The quality argument has no effect on lossless PNG output.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File("target/home.png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void describe(View view, StringBuilder out) {
		// Views that aren't VISIBLE are skipped along with all their children. Non-empty texts are
		// appended depth first, one per line.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
