/*
 * Sends opened-notification broadcasts with JSON extras and checks which screens the receiver
 * starts. A usable notification starts a root screen and then the screen its type names, with info
 * carried as an extra. An unknown type, an empty target or text that is not JSON starts only the
 * root. The root is MainActivity until the activity manager lists a task whose top activity
 * belongs to this app; after that, the root is that activity.
 */
package com.caltetix.teemomaker.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.caltetix.teemomaker.ServerTestCase;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.ui.MainActivity;
import com.caltetix.teemomaker.ui.RankingListActivity;
import com.caltetix.teemomaker.ui.WebActivity;
import com.caltetix.teemomaker.ui.coupons.CouponsActivity;
import com.caltetix.teemomaker.ui.order.OrderActivity;
import com.caltetix.teemomaker.ui.product.ProductDetail2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class MyReceiverTest extends ServerTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Broadcasts an opened notification with that extra; answers the screens started, oldest first. */
	private List<Intent> open(String extra) {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extra));
		// Idling the main looper lets the broadcast reach the receiver before the started list is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> started = new ArrayList<Intent>();
		// getNextStartedActivity hands back the newest intent first, so inserting each at index 0
		// restores the start order.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			started.add(0, i);
		}
		return started;
	}

	private static void assertScreens(List<Intent> started, Class<?>... screens) {
		assertEquals(screens.length, started.size());
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i].getName(), started.get(i).getComponent().getClassName());
		}
	}

	@Test
	public void anOpenedNotificationOpensItsScreenOverTheRoot() {
		List<Intent> s = open("{\"type\":1,\"info\":\"http://example.com/a\"}");
		assertScreens(s, MainActivity.class, WebActivity.class);
		// Exact equality: the root is started with these two flags and no others.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, s.get(0).getFlags());
		assertEquals("http://example.com/a", s.get(1).getStringExtra("http_url"));
		assertEquals("1001", open("{\"type\":6,\"info\":\"1001\"}").get(1).getStringExtra("aid"));
		s = open("{\"type\":7,\"info\":\"2\"}");
		assertScreens(s, MainActivity.class, OrderActivity.class);
		// The info string "2" arrives as the int extra current.
		assertEquals(2, s.get(1).getIntExtra("current", 0));
		assertEquals(1, open("{\"type\":8,\"info\":\"\"}").get(1).getIntExtra("from", 0));
		s = open("{\"type\":9,\"info\":\"\"}");
		assertScreens(s, MainActivity.class, WebActivity.class);
		assertEquals(Qurl.hothuodong, s.get(1).getStringExtra("http_url"));
		// The unknown type 3, type 1 with an empty url and the non-JSON extra each start only the
		// root.
		assertScreens(open("{\"type\":3,\"info\":\"x\"}"), MainActivity.class);
		assertScreens(open("{\"type\":1,\"info\":\"\"}"), MainActivity.class);
		assertScreens(open("not json"), MainActivity.class);

		// The launcher task comes first, so the receiver has to pass over tasks of other packages
		// to reach this app's RankingListActivity.
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo(), mine = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		mine.topActivity = new ComponentName(app, RankingListActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(other, mine));
		assertScreens(open("{\"type\":8,\"info\":\"\"}"), RankingListActivity.class, CouponsActivity.class);
		// An empty info for type 6 starts nothing beyond the root.
		assertScreens(open("{\"type\":6,\"info\":\"\"}"), RankingListActivity.class);
	}
}
