/*
 * Drives the article list on the third tab of MainActivity1 against the stub server. It checks the
 * first page, paging and refresh through the pull-to-refresh mode, and that tapping a row opens
 * WebActivity on the article's URL. It also checks that an empty article list shows the no-data
 * view. Both tests build the activity through tab(). The second test restarts the server from an
 * edited copy of the seed file passed in the teemomaker.seed system property.
 */
package com.caltetix.teemomaker.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ServerTestCase;
import com.caltetix.teemomaker.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class TreasuryFragmentTest extends ServerTestCase {

	/**
	 * Builds MainActivity1 through its whole lifecycle with extra "index" set to 2, the tab the
	 * tests then search for the fragment tagged "TreasuryFragment".
	 */
	private MainActivity1 tab() {
		return Robolectric.buildActivity(MainActivity1.class, new Intent().putExtra("index", 2)).setup().get();
	}

	@Test
	public void articlesPageAndOpenAsWebPagesOnTheThirdTab() throws Exception {
		MainActivity1 a = tab();
		TreasuryFragment f = (TreasuryFragment) a.getSupportFragmentManager().findFragmentByTag("TreasuryFragment");
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.mlistview);
		ListView lv = ptr.getRefreshableView();
		// The mode turns BOTH once the first load is done with more pages possible, so waiting on
		// it is how the test knows the asynchronous request has finished.
		waitUntil(() -> ptr.getMode() == Mode.BOTH);
		TreasuryAdapter adapter = (TreasuryAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals(3, adapter.getCount());
		assertEquals("朋友圈文案技巧", adapter.getItem(0).subject);
		// Pulling up asks for the next page; the mode falling back to PULL_FROM_START with the
		// count still 3 shows there were no more rows and loading more was switched off.
		f.onPullUpToRefresh(ptr);
		waitUntil(() -> ptr.getMode() == Mode.PULL_FROM_START);
		assertEquals(3, adapter.getCount());
		// A pull down reloads from the first page; the count stays 3 instead of growing to 6, so a
		// refresh replaces the rows rather than appending them.
		f.onPullDownToRefresh(ptr);
		waitUntil(() -> ptr.getMode() == Mode.BOTH);
		assertEquals(3, adapter.getCount());
		assertEquals(View.GONE, a.findViewById(R.id.tv_no_data).getVisibility());

		// Header views come first in the ListView, so position getHeaderViewsCount() is the first
		// article, the one with id 3.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(server.url() + "article?id=3", next.getStringExtra("http_url"));
		// The intent carries type 1 alongside the URL; the WebActivity built from it is checked
		// for the tab image and the loaded page below.
		assertEquals(1, next.getIntExtra("type", 0));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
		assertEquals(R.drawable.tab2_1, shadowOf(((ImageView) web.findViewById(R.id.iv_tab2)).getDrawable()).getCreatedFromResId());
		assertEquals(server.url() + "article?id=3", shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void noArticlesShowTheEmptyView() throws Exception {
		// The running server is stopped and started again from a temporary copy of the seed whose
		// "articles" array is empty, so the fragment's first load returns no rows.
		server.stop();
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
		File f = File.createTempFile("seed", ".json");
		f.deleteOnExit();
		Files.write(f.toPath(), seed.put("articles", new JSONArray()).toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("teemomaker.seed", f.getPath());
		try {
			server = StubServer.start();
		} finally {
			// Cleared in finally so that a failed start still leaves no seed override behind for
			// later server starts.
			System.clearProperty("teemomaker.seed");
		}
		MainActivity1 a = tab();
		waitUntil(() -> a.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
		// With no data the list also stays in PULL_FROM_START, so pulling up for more is off.
		assertEquals(Mode.PULL_FROM_START, ((PullToRefreshListView) a.findViewById(R.id.mlistview)).getMode());
	}
}
