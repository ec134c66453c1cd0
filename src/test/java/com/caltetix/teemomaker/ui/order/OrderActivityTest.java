/*
 * Tests the order list screen, which holds one fragment per status tab in a ViewPager. It covers
 * the two variants chosen by is_seller, the opening tab, status rows, badges, paging by pull-up
 * and pull-down, row taps and help, plus two small screens reached after an order. The helpers
 * find a tab's fragment by the tag FragmentPagerAdapter gives it, read a tab's rows as statuses,
 * and read the four badge visibilities.
 */
package com.caltetix.teemomaker.ui.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ServerTestCase;
import com.caltetix.teemomaker.ui.MainActivity;
import com.caltetix.teemomaker.ui.WebActivity;
import com.caltetix.teemomaker.ui.order.fragment.AllFragment;
import com.caltetix.teemomaker.ui.order.info.OrderInfo;
import com.caltetix.teemomaker.ui.order.itemclick.ConfirmItemClickActivity;
import com.caltetix.teemomaker.ui.order.itemclick.ReceiveItemClickActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderActivityTest extends ServerTestCase {

	private OrderActivity start(int isSeller, int current) {
		login("13800000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
				.putExtra("is_seller", isSeller).putExtra("current", current);
		// setup() runs create, start and resume, so the tab fragments and their first loads have
		// begun before the test reads them.
		return Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
	}

	private static Fragment tab(OrderActivity a, int i) {
		// The tag has the pager adapter's android:switcher:<pager id>:<position> form; the lookup
		// is null until the pager has created that tab.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_order + ":" + i);
	}

	private static PullToRefreshListView list(OrderActivity a, int i) {
		return (PullToRefreshListView) tab(a, i).getView().findViewById(R.id.lv_order);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The statuses of a tab's rows, once loaded. */
	private List<String> rows(final OrderActivity a, final int i) throws Exception {
		// The wait needs the fragment to exist and the list count, which includes its non-order
		// rows, to exceed 2, so that orders have arrived.
		waitUntil(() -> tab(a, i) != null && list(a, i).getRefreshableView().getCount() > 2);
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list(a, i).getRefreshableView().getAdapter();
		for (int p = 0; p < adapter.getCount(); p++) {
			// Only OrderInfo items are kept, which skips any row that is not an order.
			if (adapter.getItem(p) instanceof OrderInfo) {
				rows.add(((OrderInfo) adapter.getItem(p)).getIs_pay_change());
			}
		}
		return rows;
	}

	private static List<Integer> dots(OrderActivity a) {
		// The badges in order: to pay, to receive, to confirm, returns.
		return Arrays.asList(a.ivPay.getVisibility(), a.ivReceive.getVisibility(), a.ivConfirm.getVisibility(),
				a.ivReturnGoods.getVisibility());
	}

	private static String next(Activity a) {
		// getNextStartedActivity removes the intent, so each call sees the next one started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void myOrdersTabsBadgesPagingAndHelp() throws Exception {
		final OrderActivity a = start(1, 0);
		assertEquals("我的订单", text(a, R.id.tv_title));
		assertEquals(Arrays.asList("待付款", "待发货", "待收货", "已收货", "退货中", "已退货", "拒绝退货"), rows(a, 0));
		assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE), dots(a));
		final PullToRefreshListView lv = list(a, 0);
		// The fragment is its list's refresh listener, so its callbacks are called directly
		// instead of simulating a drag.
		PullToRefreshBase.OnRefreshListener2<ListView> all = (AllFragment) tab(a, 0);
		assertEquals(PullToRefreshBase.Mode.BOTH, lv.getMode());
		all.onPullUpToRefresh(lv);
		// A pull-up that finds no further page leaves only pull-from-start and the seven rows
		// stay; a pull-down reloads and restores both directions.
		waitUntil(() -> lv.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
		assertEquals(7, rows(a, 0).size());
		all.onPullDownToRefresh(lv);
		waitUntil(() -> lv.getMode() == PullToRefreshBase.Mode.BOTH);

		// Header rows shift positions, so the third order sits at the header count plus 2; that
		// order, awaiting receipt, opens the receive detail screen.
		lv.getRefreshableView().performItemClick(null, lv.getRefreshableView().getHeaderViewsCount() + 2, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ReceiveItemClickActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("TM202405150103", next.getStringExtra("order_title"));
		a.findViewById(R.id.tv_right).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(server.url() + "article?id=2", next.getStringExtra("http_url"));

		a.findViewById(R.id.tab5).performClick();
		assertEquals(5, ((ViewPager) a.findViewById(R.id.vp_order)).getCurrentItem());
		assertEquals(Arrays.asList("退货中", "已退货", "拒绝退货"), rows(a, 5));
	}

	@Test
	public void customersOrdersOpenOnTheCurrentTab() throws Exception {
		OrderActivity a = start(0, 1);
		assertEquals("顾客订单", text(a, R.id.tv_title));
		assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_order)).getCurrentItem());
		assertEquals(Arrays.asList("待付款"), rows(a, 1));
		a.findViewById(R.id.tab0).performClick();
		// Here the customer variant shows only the pay and confirm badges.
		assertEquals(Arrays.asList("待付款", "待发货", "已收货"), rows(a, 0));
		assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE), dots(a));
	}

	@Test
	public void dealSuccessGoesHomeOrToTheOrder() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealSuccessActivity.class).putExtra("order_title", "TM1");
		DealSuccessActivity a = Robolectric.buildActivity(DealSuccessActivity.class, intent).setup().get();
		assertEquals("交易成功", text(a, R.id.tv_title));
		a.findViewById(R.id.btn_look_order).performClick();
		// peek leaves the intent queued, so next() can still read its class.
		assertEquals("TM1", shadowOf(a).peekNextStartedActivity().getStringExtra("order_title"));
		assertEquals(ConfirmItemClickActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());
		// A second instance is built because the first one finished.
		a = Robolectric.buildActivity(DealSuccessActivity.class, intent).setup().get();
		a.findViewById(R.id.btn_return_home_page).performClick();
		assertEquals(MainActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void expressInfoScreenStarts() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpressInfoActivity.class).putExtra("wuliu_num", "SF1");
		assertEquals("订单详情", text(Robolectric.buildActivity(ExpressInfoActivity.class, intent).setup().get(), R.id.tv_left));
	}
}
