/*
 * Puts three ads for products 2000 to 2002 into a HomeMap with automatic sliding. The test follows
 * the colour callback through one automatic slide, then clicks the visible page to open its
 * product.
 */
package com.caltetix.teemomaker.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.model.HomeAdv;
import com.caltetix.teemomaker.model.Product;
import com.caltetix.teemomaker.ui.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;

public class HomeMapTest extends ShopTestCase {

	private int mColor;

	@Test
	public void verticalAdsSlideAndOpenTheirProduct() throws Exception {
		ArrayList<HomeAdv> ads = new ArrayList<HomeAdv>();
		for (int i = 0; i < 3; i++) {
			HomeAdv ad = new HomeAdv();
			ad.product = new Product();
			ad.product.Pid = "200" + i;
			ad.img = server.url() + "img/p200" + i + ".png";
			// Backgrounds 0xff000000, 0xff000001 and 0xff000002 let the reported colour tell which
			// page is showing.
			ad.background = 0xff000000 + i;
			ads.add(ad);
		}
		Activity a = Robolectric.setupActivity(Activity.class);
		HomeMap map = new HomeMap(a);
		a.setContentView(map);
		map.setOnPageChangeListener((position, color) -> mColor = color);
		map.setAdapter(ads);
		map.setAutomaticsliding(true);
		assertEquals(3, map.getCount());
		assertEquals(0xff000000, mColor);
		// 4100 ms of looper time allows one slide, from page 0 to page 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
		assertEquals(1, map.getCurrentItem());
		assertEquals(0xff000001, mColor);
		assertFalse(map.findViewById(R.id.swipe_container).isEnabled());
		ViewPager p = map.getPagerView();
		for (int i = 0; i < p.getChildCount(); i++) {
			// Pages sit one pager width apart, so the child whose left edge equals the width is
			// page 1, the one now shown.
			if (p.getChildAt(i).getLeft() == p.getWidth()) {
				p.getChildAt(i).performClick();
			}
		}
		assertEquals("2001", detailOpened());
	}
}
