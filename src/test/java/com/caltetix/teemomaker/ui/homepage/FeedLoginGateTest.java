/*
 * Checks that both home feed adapters, HomeAdapter and HomeListAdapter, send a logged-out user to
 * LoginActivity from the spec dialog. Each adapter is given one product with Pid "1". assertGated
 * taps the row's buy view to open the dialog, then taps each cart control in turn.
 */
package com.caltetix.teemomaker.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ServerTestCase;
import com.caltetix.teemomaker.model.Product;
import com.caltetix.teemomaker.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class FeedLoginGateTest extends ServerTestCase {

	/** Logged out, the spec dialog's cart icon and its add-to-cart button both open LoginActivity. */
	private void assertGated(Activity host, BaseAdapter adapter, int buyId) {
		// A FrameLayout on the host stands in as the row's parent, so the adapter can inflate the
		// row without a ListView.
		adapter.getView(0, null, new FrameLayout(host)).findViewById(buyId).performClick();
		Dialog spec = ShadowDialog.getLatestDialog();
		for (int id : new int[] { R.id.layout_car, R.id.btn_add_car }) {
			spec.findViewById(id).performClick();
			// getNextStartedActivity takes the intent off the queue, so each of the two clicks
			// must start its own LoginActivity.
			assertEquals(LoginActivity.class.getName(),
					shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void loggedOutCartActionsOfTheFeedOpenLogin() {
		Activity host = Robolectric.setupActivity(Activity.class);
		ArrayList<Product> products = new ArrayList<Product>();
		products.add(new Product());
		products.get(0).Pid = "1";
		HomeAdapter home = new HomeAdapter(host, null, 640);
		home.add(products);
		assertGated(host, home, R.id.tv_buy);
		// A no-op lambda is passed for the size callback.
		HomeListAdapter list = new HomeListAdapter(host, size -> {
		});
		list.add(products);
		assertGated(host, list, R.id.v_buy);
	}
}
