/*
 * Exercises the distributor team screen against the test server. After load it checks level
 * counts, income totals and the pie chart, then the four sort choices from the title-bar popup,
 * dialing a member and the hotline, drilling into a member's own team, paging, and the refusal of
 * a team that is not the user's. The chart is checked through its private slice fields, read by
 * reflection.
 */
package com.caltetix.teemomaker.ui.mys.mydistributor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ui.mys.MysTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class MyDistributorActivityTest extends MysTestCase {

	/** Degrees the chart's slices cover; a slice of 2 degrees or less is a zero share and is not drawn. */
	private static float drawn(MyDistributorActivity a) {
		float sum = 0;
		for (String slice : new String[] { "No1Progress", "No2Progress", "No3Progress" }) {
			float p = ReflectionHelpers.getField(a.pie_chart, slice);
			// Slices above 2 degrees count in full and smaller ones count as 0, so slices of 300,
			// 60 and 1.5 sum to 360 here; a full circle then means the nonzero shares alone fill
			// it.
			sum += p > 2 ? p : 0;
		}
		return sum;
	}

	@Test
	public void teamChartListSortsDialAndDrillDown() throws Exception {
		login("13800000001");
		MyDistributorActivity a = Robolectric.setupActivity(MyDistributorActivity.class);
		waitUntil(() -> a.adapter.getCount() == 2);
		assertEquals("[2, 2, 1]", "[" + a.level_1 + ", " + a.level_2 + ", " + a.level_3 + "]");
		assertEquals(155 + 40.5 + 6, a.one_income + a.two_income + a.three_income, 0.001);
		assertEquals(360, drawn(a), 0.01);
		assertEquals("阿猫", a.adapter.getItem(0).distributor_name);
		// Each pair is a sort option's view id and the name expected first after that sort; the
		// options alternate which of the two members leads.
		Object[][] sorts = { { R.id.rt_4, "李小花" }, { R.id.rt_1, "阿猫" }, { R.id.rt_2, "李小花" }, { R.id.rt_3, "阿猫" } };
		for (Object[] sort : sorts) {
			// The popup is reopened for every choice, and the wait covers the reload the choice
			// triggers.
			click(a, R.id.tv_right);
			a.popupWindow.getContentView().findViewById((Integer) sort[0]).performClick();
			waitUntil(() -> a.adapter.getCount() == 2 && a.adapter.getItem(0).distributor_name.equals(sort[1]));
		}
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.classlist)).getRefreshableView();
		lv.performItemClick(null, 1, 0);
		assertEquals("tel:13800000002", started(null).getDataString());
		click(a, R.id.btn_dial);
		assertEquals("tel:4008001234", started(null).getDataString());

		a.adapter.getView(0, null, lv).findViewById(R.id.rank).performClick();
		Intent i = started("MyDistributorActivity");
		assertEquals(2, i.getIntExtra("level", 0));
		MyDistributorActivity team = open(MyDistributorActivity.class, i);
		assertEquals("阿猫的创富小伙伴", text(team, R.id.tv_title));
		waitUntil(() -> team.adapter.getCount() == 1);
		assertEquals("王大壮", team.adapter.getItem(0).distributor_name);
		assertEquals(2, team.adapter.getItem(0).level);
		assertEquals("[1, 1, 0]", "[" + team.level_1 + ", " + team.level_2 + ", " + team.level_3 + "]");
		assertEquals(360, drawn(team), 0.01);
	}

	@Test
	public void pullUpLoadsTheNextPageAndOthersTeamsAreRefused() throws Exception {
		login("13800000001");
		for (int i = 1; i <= 11; i++) {
			// i % 10 keeps the number at eleven digits, so i = 10 ends in 0 and i = 11 repeats the
			// number of i = 1.
			put("distributors", "{uid:'" + (500 + i) + "', puid:'1', name:'伙伴" + i + "', phone:'1390000050" + i % 10
					+ "', add_time:'2024-04-01 10:00:00', income:1}");
		}
		MyDistributorActivity a = Robolectric.setupActivity(MyDistributorActivity.class);
		waitUntil(() -> a.adapter.getCount() == 10);
		pullUp((PullToRefreshListView) a.findViewById(R.id.classlist));
		// Ten rows per page on the first load; the two members already on the server plus the
		// eleven added give 13 after the second page.
		waitUntil(() -> a.adapter.getCount() == 13);

		open(MyDistributorActivity.class, intent(MyDistributorActivity.class).putExtra("puid", "3"));
		assertEquals("系统繁忙，请稍候再试", toast());
	}
}
