/*
 * Checks CouponsActivity in its two uses. When browsing from the account, only unused coupons are
 * listed and tapping one leaves the screen open. When picking for an order, the list is filtered
 * by goods id and order total and the choice is returned with result code 2. open() logs in and
 * waits for the expected row count before returning the activity.
 */
package com.caltetix.teemomaker.ui.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ui.shoppingcar.CheckoutTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CouponsActivityTest extends CheckoutTestCase {

	private CouponsActivity open(Intent i, int rows) throws Exception {
		login("13800000001");
		CouponsActivity a = Robolectric.buildActivity(CouponsActivity.class, i).setup().get();
		waitRows((ListView) a.findViewById(R.id.lv_coupons), rows);
		return a;
	}

	/**
	 * Extras for the picking mode: the goods id, the order total as a string, and an empty id for
	 * the coupon chosen so far.
	 */
	private static Intent pick(String aid, String price) {
		return new Intent().putExtra("aid", aid).putExtra("allprice", price).putExtra("dijiaquan_id", "");
	}

	@Test
	public void browsingListsTheUnusedCouponsOnly() throws Exception {
		// "from" 1 selects browsing, in which three coupons are listed and the "don't use" button
		// is hidden.
		CouponsActivity a = open(new Intent().putExtra("from", 1), 3);
		assertEquals(View.GONE, a.findViewById(R.id.btn_no_use).getVisibility());
		shadowOf((ListView) a.findViewById(R.id.lv_coupons)).performItemClick(0);
		assertFalse(a.isFinishing());
	}

	@Test
	public void pickingOffersOnlyCouponsForTheGoodsAtThatPrice() throws Exception {
		// For goods 2001 at a total of 59.0 one coupon qualifies, one with a minimum of 30.
		CouponsActivity a = open(pick("2001", "59.0"), 1);
		ListView lv = (ListView) a.findViewById(R.id.lv_coupons);
		assertEquals("满30可用", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_min)).getText().toString());
		shadowOf(lv).performItemClick(0);
		// The returned intent carries status 1, the coupon id, its value 5.0 and its minimum 30.0.
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(2, shadowOf(a).getResultCode());
		assertEquals(1, result.getIntExtra("status", 0));
		assertEquals("102", result.getStringExtra("quanid"));
		assertEquals(5.0, result.getDoubleExtra("value", 0), 0);
		assertEquals(30.0, result.getDoubleExtra("coupons_min", 0), 0);

		// At 29.0 the total is below that minimum of 30, so no coupon is listed and btn_no_use
		// returns status 0 with the same result code.
		a = open(pick("2001", "29.0"), 0);
		a.findViewById(R.id.btn_no_use).performClick();
		assertEquals(2, shadowOf(a).getResultCode());
		assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("status", 1));
	}
}
