/*
 * Tests the shopping cart screen: its rows, buying one line, and editing and deleting lines. The
 * cart is always reached through goShoppingCar on another screen as buyer 13800000002 with two
 * seeded lines. mCar keeps the controller so a test can pause and resume the cart to reload it.
 * mList is read through row, which builds a fresh view from the adapter on each call.
 */
package com.caltetix.teemomaker.ui.shoppingcar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ui.coupons.CouponsActivity;
import com.caltetix.teemomaker.ui.pay.FailPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ShoppingCarActivityTest extends CheckoutTestCase {

	private ActivityController<ShoppingCarActivity> mCar;
	private ListView mList;

	/** Opens the cart the way every screen does (BaseActivity.goShoppingCar) and waits for its lines. */
	private void openCart(int lines) throws Exception {
		login("13800000002");
		// Any screen would do here; CouponsActivity opened with from=1 is used only for its
		// inherited goShoppingCar.
		Robolectric.buildActivity(CouponsActivity.class, new Intent().putExtra("from", 1)).setup().get().goShoppingCar();
		mCar = Robolectric.buildActivity(ShoppingCarActivity.class, waitStarted(ShoppingCarActivity.class)).setup();
		mList = (ListView) mCar.get().findViewById(R.id.lv_car);
		waitRows(mList, lines);
	}

	private View row(int position) {
		// A null convertView makes the adapter inflate a new row, so the view reflects the
		// adapter's current data.
		return mList.getAdapter().getView(position, null, mList);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheLinesAndAnOrderedLineLeavesTheCart() throws Exception {
		openCart(2);
		View first = row(0);
		assertEquals("纯棉宽松T恤", text(first, R.id.tv_subject));
		assertEquals("黑色 M", text(first, R.id.tv_spec));
		// The line price is the price of the chosen spec, 42, rather than the product's list
		// price.
		assertEquals("¥42", text(first, R.id.tv_price));
		assertEquals("X2", text(first, R.id.tv_num));
		first.findViewById(R.id.btn_buy).performClick();
		Intent i = waitStarted(SureOrderActivity.class);
		assertEquals("1001||2||10013", i.getStringExtra("id"));
		final SureOrderActivity order = Robolectric.buildActivity(SureOrderActivity.class, i).setup().get();
		waitUntil(() -> text(order, R.id.tv_sure_price).length() > 0);
		// Two at 42 plus 10 postage gives 94.
		assertEquals("需支付：94", text(order, R.id.tv_sure_price));
		order.findViewById(R.id.layout_zifubao_pay).performClick();
		order.findViewById(R.id.btn_pay).performClick();
		// The Alipay attempt fails, yet the order was placed, so that line is gone from the cart.
		waitStarted(FailPayActivity.class);
		// Pausing and resuming makes the cart load its lines again.
		mCar.pause().resume();
		waitRows(mList, 1);
		assertEquals("每日坚果（30袋）", text(row(0), R.id.tv_subject));
	}

	@Test
	public void editsTheSpecAndCountOfALineAndDeletesIt() throws Exception {
		openCart(2);
		mList.performItemClick(row(0), 0, 0);
		tapDialog("白色 L", null);
		// The plus tap raises the count from 2 to 3.
		tapDialog("+", null);
		tapDialog("确定", null);
		waitUntil(() -> text(row(0), R.id.tv_num).equals("X3"));
		assertEquals("白色 L", text(row(0), R.id.tv_spec));
		// The server's cart record now holds the white L spec id.
		assertEquals("10012", state("carts").get(0).getString("goods_attr_id"));
		row(1).findViewById(R.id.btn_delete).performClick();
		tapDialog("确定", null);
		waitRows(mList, 1);
		assertEquals("纯棉宽松T恤", text(row(0), R.id.tv_subject));
	}
}
