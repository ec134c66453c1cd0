/*
 * Tests the three screens against the test server's fixtures, through helpers from ShopTestCase.
 * App pages are checked for module order, row sizes, background colour, where each tile leads, and
 * that a pull rebuilds the views. The category list is checked for the empty case, for loading the
 * next page on a pull, and for the buy and put-on-sale buttons of a row. For the web screen, load
 * plays the browser: it fetches the URL the screen handed to its WebView and stores the HTML in
 * mHtml. link then picks the hook URLs to feed back through the screen's WebViewClient.
 */
package com.caltetix.teemomaker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.Session;
import com.caltetix.teemomaker.common.util.Qurl;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The server-defined pages (AppPageActivity), a category's products (ChildClassActivity) and web pages (WebActivity). */
public class PagesTest extends ShopTestCase {

	/**
	 * Waits until the page's layout has children, meaning the server's reply has been rendered.
	 */
	private AppPageActivity loaded(AppPageActivity a) throws Exception {
		waitUntil(() -> a.lt_app_pager.getChildCount() > 0);
		return a;
	}

	private static ViewGroup child(ViewGroup g, int i) {
		return (ViewGroup) g.getChildAt(i);
	}

	@Test
	public void appPagesShowTheServersModulesAndTilesOpenTheirTargets() throws Exception {
		AppPageActivity a = loaded(open(AppPageActivity.class, new Intent().putExtra("pageid", "1")));
		assertEquals("夏日专场", text(root(a), R.id.tv_title));
		// The scroll view takes its background from the colour the server gives for page 1.
		assertEquals(Color.parseColor("#FFF3E0"), ((ColorDrawable) a.sv_app_pager.getBackground()).getColor());
		ViewGroup p = a.lt_app_pager;
		// title, 2 products (the one off sale left out), title, 3 categories, 2 tiles
		assertEquals(5, p.getChildCount());
		// The product row holds two products, and its height is half the screen width.
		assertEquals(2, child(p, 1).getChildCount());
		assertEquals(a.mScreenWidth / 2, p.getChildAt(1).getLayoutParams().height);
		// The second product opens the detail screen for product 2001, the third category opens
		// its product list, and the second tile opens the hot-activity web page.
		child(p, 1).getChildAt(1).performClick();
		assertEquals("2001", detailOpened());
		child(p, 3).getChildAt(2).performClick();
		assertEquals("母婴", started(ChildClassActivity.class).getStringExtra("name"));
		child(p, 4).getChildAt(1).performClick();
		assertEquals(Qurl.hothuodong, started(WebActivity.class).getStringExtra("http_url"));
		// The first tile opens another app page, which the next block builds from the started
		// intent.
		child(p, 4).getChildAt(0).performClick();

		a = loaded(open(AppPageActivity.class, started(AppPageActivity.class)));
		assertEquals("新品速递", text(root(a), R.id.tv_title));
		assertEquals(Color.WHITE, ((ColorDrawable) a.sv_app_pager.getBackground()).getColor());
		View tile = child(a.lt_app_pager, 1).getChildAt(0);
		// Clears the views, then pulls down from the top. The first tile after the reload is a new
		// view, which proves the pull reloaded and rebuilt the page.
		a.lt_app_pager.removeAllViews();
		pull(a.sv_app_pager, false);
		assertNotSame(tile, child(loaded(a).lt_app_pager, 1).getChildAt(0));
	}

	/**
	 * Waits for rows or for the no-data picture, so it returns for both empty and filled
	 * categories.
	 */
	private ChildClassActivity category(String cid) throws Exception {
		ChildClassActivity a = open(ChildClassActivity.class, new Intent().putExtra("cid", cid).putExtra("name", "服装"));
		waitUntil(() -> a.adapter.getCount() > 0 || a.iv_no_data.getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void categoryListsPageByPageAndItsRowsWork() throws Exception {
		assertEquals(0, category("99").adapter.getCount());
		ChildClassActivity a = category("1");
		assertEquals("服装", text(root(a), R.id.tv_title));
		// A pull up from the end loads the next page. Afterwards only PULL_FROM_START is left, so
		// no more pages follow, and the list holds 4 rows.
		pull(a.ClassList, true);
		settle();
		assertEquals(Mode.PULL_FROM_START, a.ClassList.getMode());
		assertEquals(4, a.adapter.getCount());
		ListView list = a.ClassList.getRefreshableView();
		// Positions count the header views first, so headers + 3 is the fourth row, product 1004.
		list.performItemClick(null, list.getHeaderViewsCount() + 3, 0);
		assertEquals("1004", detailOpened());

		// The row view is built straight from the adapter so its buttons can be clicked.
		View row = a.adapter.getView(3, null, list);
		assertEquals("参考利润：¥34.00", text(row, R.id.tv_profits));
		login("13800000001");
		click(row, R.id.v_buy);
		// In the spec dialog, the cart count is hidden at first. Plus raises the quantity, so
		// adding to the cart shows a count of 2.
		View spec = dialog();
		settle();
		assertEquals(View.GONE, spec.findViewById(R.id.tv_car_count).getVisibility());
		click(spec, R.id.tv_plus);
		click(spec, R.id.btn_add_car);
		toast("已加入购物车");
		waitUntil(() -> "2".equals(text(spec, R.id.tv_car_count)));
		click(row, R.id.v_sold);
		toast("已上架到您的小店");
	}

	/**
	 * HTML of the page load fetched last; link searches it.
	 */
	private String mHtml;

	/** Plays the browser: gets the page the screen loaded, with its headers, and hands its title to the screen. */
	private String load(WebActivity a) throws Exception {
		WebView web = (WebView) a.findViewById(R.id.webView1);
		ShadowWebView w = shadowOf(web);
		// Fetches the URL with the same extra headers the screen gave the WebView, such as TOKEN,
		// so the server sees the session.
		URLConnection c = new URL(w.getLastLoadedUrl()).openConnection();
		for (Map.Entry<String, String> h : w.getLastAdditionalHttpHeaders().entrySet()) {
			c.setRequestProperty(h.getKey(), h.getValue());
		}
		// The "\A" delimiter makes the whole stream one token.
		mHtml = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		// The (?s) flag lets . span newlines, so the text between the title tags is extracted.
		// Without a title tag, the whole HTML would be passed on.
		w.getWebChromeClient().onReceivedTitle(web, mHtml.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
		return text(root(a), R.id.tv_title);
	}

	@Test
	public void webPagesLoadWithTheSessionAndFollowTheirHooks() throws Exception {
		login("13800000001");
		WebActivity a = open(WebActivity.class, new Intent().putExtra("http_url", Qurl.hothuodong));
		WebView web = (WebView) a.findViewById(R.id.webView1);
		assertEquals(Session.get(RuntimeEnvironment.getApplication()).getToken(),
				shadowOf(web).getLastAdditionalHttpHeaders().get("TOKEN"));
		assertEquals("热门活动", load(a));
		// A GoDetails hook opens the detail screen for the id after its prefix.
		String product = link("teemomaker://GoDetails/");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, product);
		assertEquals(product, "teemomaker://GoDetails/" + detailOpened());
		// An OpenNew hook starts a new web screen on the URL that follows it, whether that URL
		// comes from the page or is a plain server URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("teemomaker://OpenNew/"));
		assertEquals("优惠券", load(open(WebActivity.class, started(WebActivity.class))));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "teemomaker://OpenNew/" + server.url() + "hothuodong");
		assertEquals("热门活动", load(open(WebActivity.class, started(WebActivity.class))));
		// An ordinary server link loads in the same screen, and its title replaces the old one.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "article?id=2");
		assertEquals("佣金规则说明", load(a));
	}

	/** The first link of the page last loaded that starts so (as a tap on it hands it to the screen). */
	private String link(String start) {
		// Pattern.quote makes the prefix literal, and the capture stops at the closing quote. The
		// assertion fails when no link has that prefix.
		Matcher m = Pattern.compile("href=\"(" + Pattern.quote(start) + "[^\"]*)\"").matcher(mHtml);
		assertTrue(start, m.find());
		return m.group(1);
	}
}
