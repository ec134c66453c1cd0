/*
 * Checks the bill list of the logged-in user. Nine one-yuan bills for user 1 and a later bill for
 * user 2 are put in. The list waits for its first page, pulls up for the next one, and ends when
 * the mode drops to PULL_FROM_START. The bill detail screen's title is checked last.
 */
package com.caltetix.teemomaker.ui.mys.bill;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ui.mys.MysTestCase;
import com.caltetix.teemomaker.ui.mys.zhangdan.ZhangDanInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BillActivityTest extends MysTestCase {

	@Test
	public void listsTheBalanceMovementsNewestFirstPageByPage() throws Exception {
		login("13800000001");
		for (int i = 1; i <= 9; i++) {
			put("bills", "{id:'" + (10 + i) + "', uid:'1', subject:'佣金收入" + i + "', money:1, time:'2024-04-0" + i + " 10:00:00', status:'已到账'}");
		}
		// User 2's bill is dated later than all of user 1's, so it would be listed first if bills
		// were not filtered by user.
		put("bills", "{id:'30', uid:'2', subject:'别人的', money:5, time:'2025-01-01 10:00:00', status:'已到账'}");
		BillActivity a = Robolectric.setupActivity(BillActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.lv_bill);
		ListView lv = ptr.getRefreshableView();
		// Counts come from the ListView itself, so they include any header and footer views it
		// holds as well as bills.
		waitUntil(() -> lv.getCount() == 12);
		// The April 9 bill is the newest of the seeded ones and comes first among the bills.
		assertEquals("佣金收入9", ((BillActivity.Bill) lv.getItemAtPosition(1)).subject);
		pullUp(ptr);
		waitUntil(() -> lv.getCount() == 14);
		assertEquals("订单支付 纯棉宽松T恤", ((BillActivity.Bill) lv.getItemAtPosition(11)).subject);
		TextView money = (TextView) lv.getAdapter().getView(11, null, lv).findViewById(R.id.tv_money);
		// A payment row shows its amount with a minus sign and two decimals.
		assertEquals("-79.00", money.getText().toString());
		pullUp(ptr);
		// The last pull finds no more bills, so the mode changes and the count stays at 14.
		waitUntil(() -> ptr.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
		assertEquals(14, lv.getCount());

		assertEquals("账单详情", text(Robolectric.setupActivity(ZhangDanInfoActivity.class), R.id.tv_title));
	}
}
