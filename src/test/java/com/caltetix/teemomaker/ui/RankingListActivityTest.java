/*
 * Tests the ranking screen and its chart view. The first test waits for both server replies, the
 * user's own rank and the list. It checks that ranks run 1, 2, … with non-increasing income, that
 * the user's own row matches the header, that the total income is the sum of the rows, that the
 * chart ends at the current month, and that the hotline button opens the dialer. The second test
 * feeds the chart a growing list and checks that it keeps the last seven months.
 */
package com.caltetix.teemomaker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ServerTestCase;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.widget.ChartView2;
import com.caltetix.teemomaker.ui.mys.mydistributor.MyDistributorActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RankingListActivityTest extends ServerTestCase {

	/**
	 * Reads a TextView's text by id. PersonalCenterFragmentTest uses it too.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsMyRankTheRankingTheChartAndTheHotline() throws Exception {
		login("13800000001");
		RankingListActivity a = Robolectric.setupActivity(RankingListActivity.class);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.ranking_list)).getRefreshableView();
		// my rank and the list come in two replies: wait for both
		waitUntil(() -> lv.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() != null && text(a, R.id.tv_rank).length() > 0);
		// The list wraps its adapter because of its header, so the rows come from the wrapped
		// adapter.
		RankingListAdapter rows = (RankingListAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("小糖", text(a, R.id.tv_name));
		assertTrue(text(a, R.id.tv_ordernum).endsWith("人"));
		double total = 0;
		for (int i = 0; i < rows.getCount(); i++) {
			RankingItemBean r = rows.getItem(i);
			assertEquals(i + 1, r.paiming);
			// Each income is at most the one ranked above it.
			assertTrue(i == 0 || Double.parseDouble(r.money) <= Double.parseDouble(rows.getItem(i - 1).money));
			// The logged-in user's row must match the rank and income in the header.
			if (r.customer_name.equals("小糖")) {
				assertEquals(r.paiming + "", text(a, R.id.tv_rank));
				assertEquals(r.money, text(a, R.id.tv_income));
			}
			total += Double.parseDouble(r.money);
		}
		assertEquals(Utils.getPrice2(total) + "元", text(a, R.id.tv_all_user_income));

		// Reads the chart's private AllUsers list by reflection.
		List<AllUser> chart = ReflectionHelpers.getField(a.findViewById(R.id.chart_view), "AllUsers");
		Calendar now = Calendar.getInstance();
		assertEquals(7, chart.size());
		// Months are compared as year × 12 + month. Calendar.MONTH is 0-based, hence the + 1;
		// March 2024 gives 2024 × 12 + 3 on both sides.
		assertEquals(now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1, chart.get(6).year * 12 + chart.get(6).month);
		assertEquals(2, chart.get(6).memberNum);

		a.findViewById(R.id.btn_dial).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());
		assertTrue(text(a, R.id.btn_dial).endsWith("4008001234"));
		// headers + 1 is the second row, and it opens the distributor screen.
		lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
		assertEquals(MyDistributorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chartShowsTheLastSevenOfAListThatGrew() throws Exception {
		// setInfo runs after each of 8 additions. The caller's list keeps all 8 while the chart
		// holds 7, months 2 to 8.
		ChartView2 chart = new ChartView2(RuntimeEnvironment.getApplication());
		ArrayList<AllUser> months = new ArrayList<AllUser>();
		for (int m = 1; m <= 8; m++) {
			months.add(new AllUser(new JSONObject().put("year", 2024).put("month", m).put("memberNum", m).put("income", m * 10)));
			chart.setInfo(months);
		}
		assertEquals(8, months.size());
		List<AllUser> shown = ReflectionHelpers.getField(chart, "AllUsers");
		assertEquals(7, shown.size());
		assertEquals(2, shown.get(0).month);
	}
}
