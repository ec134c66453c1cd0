/*
 * Tests MyLibraryActivity, the store owner's list of products. It covers paging and category
 * filtering, price editing through the keypad dialog within a range, taking products off and back
 * on the shelf, and deleting. It also checks the shortcuts to other screens with their flag
 * extras. store() waits for the first page. at, item and row find a product by id rather than
 * position, since rows can change after an edit.
 */
package com.caltetix.teemomaker.ui.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ui.mylibrary.income.AllIncomeAcitivity;
import com.caltetix.teemomaker.ui.mylibrary.record.RecordListAcitiy;
import com.caltetix.teemomaker.ui.mylibrary.visit.TodayVisitActivity;
import com.caltetix.teemomaker.ui.order.OrderActivity;
import com.caltetix.teemomaker.ui.order.fragment.TodaysOrderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MyLibraryActivityTest extends LibraryTestCase {

	private MyLibraryActivity store() throws Exception {
		final MyLibraryActivity a = Robolectric.setupActivity(MyLibraryActivity.class);
		waitUntil(() -> a.adapter.getCount() > 0);
		return a;
	}

	/** Where my product id is in the list, -1 if not there. */
	private static int at(MyLibraryActivity a, String id) {
		// Searches from the end and stops at the first match; with no match it returns -1, which
		// item and row would then pass on to the adapter.
		int i = a.adapter.getCount() - 1;
		while (i >= 0 && !a.adapter.getItem(i).id.equals(id)) {
			i--;
		}
		return i;
	}

	private static MyProduct item(MyLibraryActivity a, String id) {
		return a.adapter.getItem(at(a, id));
	}

	private static View row(MyLibraryActivity a, String id) {
		return a.adapter.getView(at(a, id), null, null);
	}

	/** Opens the price keypad on product 4 (2001, 99.00 within 69 - 129), clears it, types the price, confirms. */
	private static EditPriceDialog typePrice(MyLibraryActivity a, String price) {
		// tv_edit on product 4's row opens the price dialog.
		row(a, "4").findViewById(R.id.tv_edit).performClick();
		EditPriceDialog d = (EditPriceDialog) ShadowDialog.getLatestDialog();
		assertEquals("69.00 - 129.00", d.tv_range.getText().toString());
		// Six deletes clear the preset 99.00, five characters, with one to spare, so the price is
		// typed into an empty field.
		for (int i = 0; i < 6; i++) {
			d.findViewById(R.id.k_delete).performClick();
		}
		for (char c : price.toCharArray()) {
			// Each character maps to a key id by name: a digit to k_ followed by the digit, '.' to
			// k_point; "120.5" presses k_1, k_2, k_0, k_point, k_5.
			d.findViewById(a.getResources().getIdentifier("k_" + (c == '.' ? "point" : c), "id", a.getPackageName())).performClick();
		}
		d.findViewById(R.id.k_true).performClick();
		return d;
	}

	@Test
	public void listsMyProductsByPageAndCategory() throws Exception {
		final MyLibraryActivity a = store();
		// The first page holds 5 products, and the header shows income 134 and 2 visits.
		assertEquals(5, a.adapter.getCount());
		assertEquals("134", a.tv_income1.getText().toString());
		assertEquals("2", a.tv_visit.getText().toString());
		assertEquals(5, a.lt_sort.getChildCount());
		assertEquals("服装", ((TextView) a.lt_sort.getChildAt(1).findViewById(R.id.cat_name)).getText().toString());
		// The second page adds 3 for 8 in all; a further pull finds none and the mode falls back
		// to PULL_FROM_START.
		pullUp(a.ClassList);
		waitUntil(() -> a.adapter.getCount() == 8);
		pullUp(a.ClassList);
		waitUntil(() -> a.ClassList.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);

		// Category tab 1 lists 3 products and shows a sub-category row; its first sub-category
		// narrows the list to 2.
		a.lt_sort.getChildAt(1).performClick();
		waitUntil(() -> a.adapter.getCount() == 3);
		assertEquals(View.VISIBLE, a.hv_two_sort.getVisibility());
		assertEquals("女装", ((TextView) a.lt_two_sort.getChildAt(0)).getText().toString());
		a.lt_two_sort.getChildAt(0).performClick();
		waitUntil(() -> a.adapter.getCount() == 2);
	}

	@Test
	public void editsThePrice() throws Exception {
		final MyLibraryActivity a = store();
		EditPriceDialog d = typePrice(a, "120.5");
		// The typed 120.5 is stored with two decimals as 120.50.
		waitUntil(() -> "120.50".equals(item(a, "4").price));
		assertEquals("改价成功", toast());
		// The row's profit label follows the new price.
		assertEquals("利润¥71.50", ((TextView) row(a, "4").findViewById(R.id.tv_profit)).getText().toString());
		assertFalse(d.isShowing());
	}

	@Test
	public void thePriceMustStayWithinItsRangeBoundsIncluded() throws Exception {
		final MyLibraryActivity a = store();
		// 129.01 is just over the 129.00 upper bound, so it is refused with the dialog left open.
		// 69 equals the lower bound and is accepted, so both bounds count as in range.
		EditPriceDialog d = typePrice(a, "129.01");
		assertEquals("价格超出范围", toast());
		assertTrue(d.isShowing());
		typePrice(a, "69");
		waitUntil(() -> "69.00".equals(item(a, "4").price));
	}

	@Test
	public void takesProductsOffAndBackOnTheShelf() throws Exception {
		final MyLibraryActivity a = store();
		TextView off = (TextView) row(a, "4").findViewById(R.id.tv_off);
		assertEquals("点击下架", off.getText().toString());
		off.performClick();
		// isshow 0 marks the product as off the shelf and 1 as on it, and the button text switches
		// with it.
		waitUntil(() -> item(a, "4").isshow == 0);
		assertEquals("下架成功", toast());
		TextView on = (TextView) row(a, "4").findViewById(R.id.tv_off);
		assertEquals("点击上架", on.getText().toString());
		on.performClick();
		waitUntil(() -> item(a, "4").isshow == 1);
		assertEquals("上架成功", toast());

		// Product 8 was taken off by the system; its button has no click listener, so the owner
		// cannot put it back.
		TextView system = (TextView) row(a, "8").findViewById(R.id.tv_off);
		assertEquals("系统已下架", system.getText().toString());
		assertFalse(system.hasOnClickListeners());
	}

	@Test
	public void removesAProductFromMyStore() throws Exception {
		final MyLibraryActivity a = store();
		row(a, "8").findViewById(R.id.tv_delete).performClick();
		// Waits for 8 to be gone while 3 is still listed, so only the one product was removed.
		waitUntil(() -> at(a, "8") < 0 && at(a, "3") >= 0);
		assertEquals("删除成功", toast());
	}

	@Test
	public void rowAndHeaderShortcutsOpenTheirScreens() throws Exception {
		MyLibraryActivity a = store();
		row(a, "4").findViewById(R.id.tv_wenan_manage).performClick();
		next(WenanManageActivity.class);
		// Parallel arrays: each header or row view, the screen it must start, and the flag extra
		// that intent carries.
		int[] views = { R.id.lt_income, R.id.lt_visit, R.id.tv_order, R.id.tv_wenan_center, R.id.tv_record, R.id.liner_todays_order };
		Class<?>[] screens = { AllIncomeAcitivity.class, TodayVisitActivity.class, OrderActivity.class,
				WenanCenterActivity.class, RecordListAcitiy.class, TodaysOrderActivity.class };
		int[] flags = { 5, 3, 0, 0, 1, 4 };
		for (int i = 0; i < views.length; i++) {
			a.findViewById(views[i]).performClick();
			assertEquals(flags[i], next(screens[i]).getIntExtra("flag", 0));
		}
	}
}
