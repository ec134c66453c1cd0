/*
 * With no one logged in, each of five BaseActivity go* methods must start LoginActivity for a
 * result with request code ActivityResult.SKIP, and open its own screen only when that login
 * returns result code 1.
 */
package com.caltetix.teemomaker.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.caltetix.teemomaker.ServerTestCase;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.ui.WebActivity;
import com.caltetix.teemomaker.ui.address.AddressActivity;
import com.caltetix.teemomaker.ui.coupons.CouponsActivity;
import com.caltetix.teemomaker.ui.login.LoginActivity;
import com.caltetix.teemomaker.ui.order.OrderActivity;
import com.caltetix.teemomaker.ui.shoppingcar.ShoppingCarActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class BaseActivityTest extends ServerTestCase {

	@Test
	public void loggedOutGatesOpenLoginAndThenThePendingScreen() {
		BaseActivity a = Robolectric.setupActivity(BaseActivity.class);
		Runnable[] gates = { a::goShoppingCar, a::goAddressManagement, a::goOrderManagement, a::goHotActivity,
				a::goCoupons };
		Class<?>[] pending = { ShoppingCarActivity.class, AddressActivity.class, OrderActivity.class,
				WebActivity.class, CouponsActivity.class };
		ShadowActivity s = shadowOf(a);
		for (int i = 0; i < gates.length; i++) {
			// Each gate runs twice: the first login is answered with result 0, the second with
			// result 1.
			for (int result = 0; result <= 1; result++) {
				gates[i].run();
				ShadowActivity.IntentForResult login = s.getNextStartedActivityForResult();
				// The login intent also sits in the plain started list; popping it here keeps it
				// from being read as the pending screen below.
				assertEquals(LoginActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
				assertEquals(ActivityResult.SKIP, login.requestCode);
				s.receiveResult(login.intent, result, null);
			}
			// only the second login (result 1) opened the pending screen
			Intent next = s.getNextStartedActivity();
			assertEquals(pending[i].getName(), next.getComponent().getClassName());
			// Nothing else was started, so the result-0 round opened no screen.
			assertNull(s.getNextStartedActivity());
			// Index 3 is goHotActivity, the one gate whose screen needs a url extra.
			if (i == 3) {
				assertEquals(Qurl.hothuodong, next.getStringExtra("http_url"));
			}
		}
	}
}
