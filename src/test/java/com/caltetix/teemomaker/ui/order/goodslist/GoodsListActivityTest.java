/*
 * Follows an order detail screen to its goods list and checks that tapping a good shows its
 * subject, price and spec in a dialog without the quantity controls. The goods list is built from
 * the intent the detail screen started, so it receives whatever extras that screen passes.
 */
package com.caltetix.teemomaker.ui.order.goodslist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ServerTestCase;
import com.caltetix.teemomaker.ui.order.itemclick.ConfirmItemClickActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class GoodsListActivityTest extends ServerTestCase {

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void theOrdersGoodsWithTheirReadOnlySpecs() throws Exception {
		login("13800000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmItemClickActivity.class)
				.putExtra("order_title", "TM202405100104");
		final ConfirmItemClickActivity order = Robolectric.buildActivity(ConfirmItemClickActivity.class, intent).setup().get();
		final TextView tracking = (TextView) order.findViewById(R.id.tv_express_status);
		// The tracking status fills in once the order has loaded; the goods row is tapped only
		// after that.
		waitUntil(() -> tracking.getText().length() > 0);
		order.findViewById(R.id.relative).performClick();
		GoodsListActivity a = Robolectric.buildActivity(GoodsListActivity.class, shadowOf(order).getNextStartedActivity())
				.setup().get();
		assertEquals("商品清单", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		ListView lv = (ListView) a.findViewById(R.id.lv_goods);
		assertEquals(2, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("手工牛肉干", text(d, R.id.tv_subject));
		assertEquals("¥68", text(d, R.id.tv_price));
		assertEquals("规格：原味 250g", text(d, R.id.tv_spec));
		// A hidden plus button is how the spec dialog shows as read-only here.
		assertEquals(View.GONE, d.findViewById(R.id.btn_plus).getVisibility());
	}
}
