/*
 * Checks today's customer orders screen. With the flag, time and is_seller extras it lists exactly
 * two orders in server order, and its title-bar popup reopens the screen with the same time value
 * while finishing the current one. Without a login, the server's refusal message is shown and the
 * pull-to-refresh spinner is stopped.
 */
package com.caltetix.teemomaker.ui.order.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ServerTestCase;
import com.caltetix.teemomaker.ui.order.info.OrderInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TodaysOrderActivityTest extends ServerTestCase {

	@Test
	public void todaysCustomerOrdersAndThePageSwitcher() throws Exception {
		login("13800000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodaysOrderActivity.class)
				.putExtra("flag", 4).putExtra("time", "1").putExtra("is_seller", 0);
		TodaysOrderActivity a = Robolectric.buildActivity(TodaysOrderActivity.class, intent).setup().get();
		final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_order)).getRefreshableView();
		waitUntil(() -> lv.getCount() > 2);
		int first = lv.getHeaderViewsCount();
		// The count includes the list's header and footer views, so exactly two orders are on
		// screen.
		assertEquals(first + 2 + lv.getFooterViewsCount(), lv.getCount());
		assertEquals("TM202405210201", ((OrderInfo) lv.getAdapter().getItem(first)).getOrder_title());
		assertEquals("TM202405210202", ((OrderInfo) lv.getAdapter().getItem(first + 1)).getOrder_title());

		TextView right = (TextView) a.findViewById(R.id.iv_title_right);
		assertEquals("今日顾客订单", right.getText().toString());
		right.performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// Picking today's orders in the popup starts a new instance of this screen and finishes
		// this one, carrying the time extra along.
		pop.getContentView().findViewById(R.id.tv_todays_order).performClick();
		assertTrue(a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TodaysOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("time"));
	}

	@Test
	public void aRefusedListEndsTheRefreshWithTheServersWords() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodaysOrderActivity.class).putExtra("time", "1");
		TodaysOrderActivity a = Robolectric.buildActivity(TodaysOrderActivity.class, intent).setup().get();
		// No login precedes this test, so the list request is refused.
		waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// The refresh has to end on refusal as well, or the spinner would keep turning.
		assertFalse(((PullToRefreshListView) a.findViewById(R.id.lv_order)).isRefreshing());
	}
}
