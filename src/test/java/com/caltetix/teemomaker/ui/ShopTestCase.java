/*
 * Base class of the home, product and share tests. Before each test it resets the WeChat stub and
 * the image memory cache, so the share checks and the cache checks start empty. The helpers open
 * activities, read the screen last started, pump the main looper, simulate pull gestures, read
 * texts from views, dialogs and pagers, and find which pager page is on screen. Started screens
 * are taken from the application, so a started helper sees starts from any activity.
 */
package com.caltetix.teemomaker.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.teemomaker.ServerTestCase;
import com.caltetix.teemomaker.ui.product.ProductDetail2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the home, product and share tests. */
public abstract class ShopTestCase extends ServerTestCase {

	@Before
	public void reset() {
		WXAPIFactory.reset();
		ImageLoader.getInstance().clearMemoryCache();
	}

	/** The last screen started, checked to be of that class (null: none). */
	protected Intent started(Class<?> c) {
		// getNextStartedActivity consumes the start. With c null, the call asserts that nothing
		// was started.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(c == null ? null : c.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}

	/** The product of the product detail screen started last. */
	protected String detailOpened() {
		return started(ProductDetail2.class).getStringExtra("aid");
	}

	protected static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Thirty rounds of a 20 ms sleep and a looper idle, about 600 ms, let background replies post
	 * to the main thread.
	 */
	protected void settle() throws Exception {
		for (int i = 0; i < 30; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A finger pulls the view down from its top, or up from its end. */
	protected void pull(PullToRefreshBase<?> v, boolean up) {
		// First scrolls a list to its end (up) or its top (down), 40 times by its height. The
		// condition ends the loop at once when the refreshable view isn't a ListView.
		int h = v.getHeight();
		for (int i = 0; v.getRefreshableView() instanceof ListView && i < 40; i++) {
			((ListView) v.getRefreshableView()).scrollListBy(up ? h : -h);
		}
		// Up drags from h - 10 to 10 and down drags from 10 to h - 10. The last two points are the
		// same, so the move ends in place before the release.
		int[] ys = up ? new int[] { h - 10, h - 30, h - 40, 10, 10 } : new int[] { 10, 30, 40, h - 10, h - 10 };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			// The first event is DOWN and the last is UP, with the rest as MOVE, 20 ms apart at
			// the horizontal middle.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, v.getWidth() / 2, ys[i], 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	protected static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Whether the picture at that path of the server is in the image cache. */
	protected boolean cached(String path) {
		// True when the memory cache holds any key for the server URL of that path.
		return !MemoryCacheUtils.findCacheKeysForImageUri(server.url() + path, ImageLoader.getInstance().getMemoryCache()).isEmpty();
	}

	protected void toast(String s) throws Exception {
		waitUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The last web page handed to WeChat: "link|title|text". */
	protected static String shared() {
		SendMessageToWX.Req r = (SendMessageToWX.Req) WXAPIFactory.lastReq();
		// Gives "" when nothing was shared.
		return r == null ? "" : ((WXWebpageObject) r.message.mediaObject).webpageUrl + "|" + r.message.title + "|" + r.message.description;
	}

	/** The page of a pager on screen. */
	protected static View page(ViewPager p) {
		// The page on screen is the child whose left edge equals current item × width. For item 2
		// of a 360 px pager, that is left = 720.
		for (int i = 0; i < p.getChildCount(); i++) {
			if (p.getChildAt(i).getLeft() == p.getCurrentItem() * p.getWidth()) {
				return p.getChildAt(i);
			}
		}
		return null;
	}
}
