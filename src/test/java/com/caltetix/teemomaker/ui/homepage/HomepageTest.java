/*
 * Covers the home feed rows in MainActivity and the category view HomePageView against the shop
 * stub. The spec dialog sends a logged-out user to login and needs a spec chosen before adding to
 * the cart. It also adds to the cart and to the user's own store, a feed row shares its own
 * product, and category tabs switch the listed products. The helpers from ShopTestCase drive the
 * screens; row() opens MainActivity once per test and reuses its list for later rows.
 */
package com.caltetix.teemomaker.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ui.MainActivity;
import com.caltetix.teemomaker.ui.ShopTestCase;
import com.caltetix.teemomaker.ui.login.LoginActivity;
import com.caltetix.teemomaker.ui.shoppingcar.ShoppingCarActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The home feed's rows (HomeAdapter) and the category view (HomePageView). */
public class HomepageTest extends ShopTestCase {

	/**
	 * Null until row() first runs; as an instance field it starts empty in each test.
	 */
	private ListView mList;

	private View row(int i) throws Exception {
		// Opening MainActivity only on the first call keeps one activity per test, so a later row
		// comes from the same feed after logging in.
		if (mList == null) {
			mList = ((PullToRefreshListView) open(MainActivity.class, null).findViewById(R.id.homeList)).getRefreshableView();
			// The count includes the header rows, so this waits for at least two further rows
			// before any row is built.
			waitUntil(() -> mList.getCount() > mList.getHeaderViewsCount() + 1);
		}
		return ((HeaderViewListAdapter) mList.getAdapter()).getWrappedAdapter().getView(i, null, mList);
	}

	@Test
	public void specDialogAddsToCartAndToMyStore() throws Exception {
		click(row(0), R.id.tv_buy);
		click(dialog(), R.id.btn_add_car);
		// Logged out, add-to-cart starts LoginActivity instead.
		started(LoginActivity.class);

		login("13800000002");
		click(row(0), R.id.tv_buy);
		View spec = dialog();
		click(spec, R.id.btn_add_car);
		// With no spec chosen the add is refused with a toast.
		assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
		((RadioButton) ((RadioGroup) spec.findViewById(R.id.rg_spec)).getChildAt(0)).setChecked(true);
		// Checking the first spec loads that spec's image; the wait lets it reach the cache before
		// the count is changed.
		waitUntil(() -> cached("img/p1001_s1.png"));
		click(spec, R.id.tv_plus);
		// One press of plus from the starting count gives 2.
		assertEquals("2", text(spec, R.id.tv_count));
		click(spec, R.id.btn_add_car);
		toast("已加入购物车");
		// A successful add closes the dialog.
		assertFalse(spec.isShown());

		click(row(1), R.id.tv_buy);
		spec = dialog();
		click(spec, R.id.layout_car);
		started(ShoppingCarActivity.class);
		click(spec, R.id.btn_buy);
		toast("已上架到您的小店");
		click(spec, R.id.btn_buy);
		// The first buy puts the product in the user's store; a second buy of the same product is
		// answered with the already-in-store toast.
		toast("该商品已在您的小店中");
	}

	private void share(View row, String title) throws Exception {
		click(row, R.id.iv_temp);
		click(dialog(), R.id.tv_wx);
		// shared() holds the last share as url|title|description, so matching "|title|" picks out
		// the title field.
		waitUntil(() -> shared().contains("|" + title + "|"));
	}

	@Test
	public void eachRowSharesItsOwnProduct() throws Exception {
		share(row(0), "纯棉宽松T恤");
		share(row(1), "碎花连衣裙");
		// Row 1's share must carry aid 1002 and its own title and price, not row 0's, so each row
		// binds its own product.
		assertEquals(server.url() + "shop?aid=1002|碎花连衣裙|雪纺面料，夏季新款，仅售￥169.00", shared());
	}

	/**
	 * Set by each category test before listed() is called.
	 */
	private HomePageView mView;

	private void listed(String first, int n) throws Exception {
		// Both the count and the first Pid must match, so a list of the same size still showing
		// the previous tab does not pass.
		waitUntil(() -> mView.adapter.getCount() == n && mView.adapter.getItem(0).Pid.equals(first));
	}

	@Test
	public void categoryTabsListTheirProducts() throws Exception {
		Activity a = Robolectric.setupActivity(Activity.class);
		mView = new HomePageView(a, size -> { });
		a.setContentView(mView);
		// The first tab shows four top categories and, for it, a row of two sub-categories.
		listed("1001", 2);
		assertEquals(4, mView.lt_sort.getChildCount());
		assertEquals(View.VISIBLE, mView.hv_two_sort.getVisibility());
		assertEquals(2, mView.lt_two_sort.getChildCount());
		mView.lt_two_sort.getChildAt(1).performClick();
		listed("1003", 2);
		// The last of the four top tabs lists 4001 first and has no sub-categories, so the
		// sub-category row is hidden.
		mView.lt_sort.getChildAt(3).performClick();
		listed("4001", 2);
		assertEquals(View.GONE, mView.hv_two_sort.getVisibility());

		ListView list = mView.HomeList.getRefreshableView();
		// Header views come first, so headers plus 1 is the second product, 4002.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		assertEquals("4002", detailOpened());
	}

	@Test
	public void aShopWithoutCategoriesShowsNoTabs() throws Exception {
		// With the categories emptied on the server, the test waits until SortViews is set and
		// then expects no tab views.
		clear("categories");
		Activity a = Robolectric.setupActivity(Activity.class);
		mView = new HomePageView(a, size -> { });
		a.setContentView(mView);
		waitUntil(() -> mView.SortViews != null);
		assertEquals(0, mView.lt_sort.getChildCount());
	}
}
