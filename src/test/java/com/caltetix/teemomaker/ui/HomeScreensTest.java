/*
 * Opens each screen through ShopTestCase helpers against the stub server and reads the screens it
 * starts. The splash must open home exactly once: after about three seconds, on a button click, on
 * back, or at once when the server is down. The intro and ad pagers open home only from their last
 * page. The feed pages until an empty page comes back, after which only a refresh from the top
 * remains.
 */
package com.caltetix.teemomaker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.common.widget.FirstAdvMap;
import com.caltetix.teemomaker.common.widget.WananTipsActivity;
import com.caltetix.teemomaker.server.StubServer;
import com.caltetix.teemomaker.ui.login.SetPayPasswordActivity;
import com.caltetix.teemomaker.ui.mylibrary.RecruitChuangkeActivity;
import com.caltetix.teemomaker.ui.mylibrary.WenanManageActivity;
import com.caltetix.teemomaker.ui.mys.MysActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The splash, intro and ad screens, and the home feed they lead to. */
public class HomeScreensTest extends ShopTestCase {

	/**
	 * A single key-down for back; dispatchKeyEvent reports whether the screen consumed it.
	 */
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	@Test
	public void splashShowsTheFirstAdThenOpensHomeOnce() throws Exception {
		AdvertiseActivity a = open(AdvertiseActivity.class, null);
		ImageView img = (ImageView) a.findViewById(R.id.img);
		waitUntil(() -> img.getDrawable() != null);
		assertTrue(cached("img/ad_splash1.png"));
		// At 2900 ms the splash is still up; the further 200 ms cross its timer and start home.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertFalse(a.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		started(MainActivity.class);
		// Home was already started, so neither the button nor back may start it again.
		click(root(a), R.id.button);
		a.dispatchKeyEvent(BACK);
		started(null);

		click(root(open(AdvertiseActivity.class, null)), R.id.button);
		started(MainActivity.class);
		// Back is consumed and starts home on a fresh splash.
		assertTrue(open(AdvertiseActivity.class, null).dispatchKeyEvent(BACK));
		started(MainActivity.class);
		server.stop();
		AdvertiseActivity b = open(AdvertiseActivity.class, null);
		waitUntil(() -> b.isFinishing());
		started(MainActivity.class);
		// A fresh server is started because the @After method stops it again.
		server = StubServer.start();
	}

	private ViewPager pages(Activity a, int n) throws Exception {
		ViewPager p = (ViewPager) ((FirstAdvMap) a.findViewById(R.id.advmap)).getChildAt(0);
		waitUntil(() -> p.getAdapter() != null);
		assertEquals(n, p.getAdapter().getCount());
		return p;
	}

	@Test
	public void introAndAdPagesEndInHomeOnTheLastPage() throws Exception {
		FirstAdvert a = open(FirstAdvert.class, null);
		ViewPager p = pages(a, 3);
		page(p).performClick();
		assertFalse(a.isFinishing());
		p.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		page(p).performClick();
		started(MainActivity.class);

		AdvertiseActivity2 b = open(AdvertiseActivity2.class, null);
		p = pages(b, 2);
		View button = b.findViewById(R.id.button);
		// The button shows only on the last page, index 1 of 2, and hides again when paging back.
		assertEquals(View.GONE, button.getVisibility());
		p.setCurrentItem(1, false);
		assertEquals(View.VISIBLE, button.getVisibility());
		p.setCurrentItem(0, false);
		assertEquals(View.GONE, button.getVisibility());
		p.setCurrentItem(1, false);
		button.performClick();
		started(MainActivity.class);
		started(null);
	}

	private MainActivity home() throws Exception {
		MainActivity a = open(MainActivity.class, null);
		rows(a, 10);
		return a;
	}

	private void rows(MainActivity a, int n) throws Exception {
		// A row count alone is not enough; the list must also have stopped refreshing.
		waitUntil(() -> a.adapter.getCount() == n && !a.HomeList.isRefreshing());
	}

	@Test
	public void feedPagesUntilAnEmptyPageAndReloads() throws Exception {
		MainActivity a = home();
		pull(a.HomeList, true);
		// Pulling from the end loads page 2, adding 2 rows to the first 10.
		rows(a, 12);
		assertEquals(Mode.BOTH, a.HomeList.getMode());
		pull(a.HomeList, true);
		settle();
		// The next page came back empty, so loading from the end is switched off and only a
		// refresh from the start remains.
		assertEquals(Mode.PULL_FROM_START, a.HomeList.getMode());
		int page = a.page;
		pull(a.HomeList, true);
		settle();
		// With loading from the end off, a further pull leaves the page number unchanged.
		assertEquals(page, a.page);
		pull(a.HomeList, false);
		rows(a, 10);
		ListView list = a.HomeList.getRefreshableView();
		// Positions count the list headers, so adding getHeaderViewsCount makes this the third
		// data row, product 1003.
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		assertEquals("1003", detailOpened());

		server.stop();
		a = open(MainActivity.class, null);
		View noData = a.iv_no_data;
		// With the server stopped, the feed shows its no-data image instead of rows.
		waitUntil(() -> noData.getVisibility() == View.VISIBLE);
		server = StubServer.start();
	}

	@Test
	public void adsSlideAndOpenTheirTargets() throws Exception {
		ViewPager p = (ViewPager) home().mFocusMap.getChildAt(0);
		assertEquals(3, p.getAdapter().getCount());
		page(p).performClick();
		assertEquals(server.url() + "hothuodong", started(WebActivity.class).getStringExtra("http_url"));
		// After five seconds the slider has moved on, and the page now shown opens product 2001.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		page(p).performClick();
		assertEquals("2001", detailOpened());
	}

	@Test
	public void payPasswordAndUpdateChecks() throws Exception {
		login("13800000002");
		home();
		// This user has no pay password, so home shows a toast and opens SetPayPasswordActivity,
		// and no update dialog appears.
		assertEquals("您尚未设置支付密码", ShadowToast.getTextOfLatestToast());
		started(SetPayPasswordActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		login("13800000001");
		// Version code 0 makes the installed app older than the version the server offers.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		home();
		settle();
		assertEquals("发现新版本 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		started(null);
	}

	@Test
	public void shortcutsTipsOnceAndBackAsks() throws Exception {
		MainActivity a = home();
		click(root(a), R.id.linear_recruit);
		started(WananTipsActivity.class);
		started(RecruitChuangkeActivity.class);
		click(root(a), R.id.linear_wenan_manage);
		started(WenanManageActivity.class);
		// nor is a visitor sent to set a pay password
		started(null);
		click(root(a), R.id.linear_center);
		started(MysActivity.class);
		assertTrue(a.dispatchKeyEvent(BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Back asks in a dialog instead of closing home.
		assertFalse(a.isFinishing());
	}
}
