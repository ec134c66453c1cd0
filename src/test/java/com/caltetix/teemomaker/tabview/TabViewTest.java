/*
 * Checks that TabView starts on the first tab and that clicking each tab icon shows that tab's
 * shared view, as the only child, with its title. It also checks that after an activity is
 * recreated, both TabView and the tabs are bound to the new activity.
 */
package com.caltetix.teemomaker.tabview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class TabViewTest extends ServerTestCase {

	@Test
	public void eachTabShowsItsViewAndTitle() {
		Context c = RuntimeEnvironment.getApplication();
		TabView t = TabView.getInstance(c);
		TextView title = (TextView) t.findViewById(R.id.tv_title);
		FrameLayout shown = (FrameLayout) t.findViewById(R.id.dynamic_view);
		assertEquals("首页", title.getText().toString());
		assertSame(Tab1.getInstance(c), shown.getChildAt(0));
		// The order ends on tab 1, so returning to the first tab is checked too.
		int[] ids = { R.id.img_tab2, R.id.img_tab3, R.id.img_tab4, R.id.img_tab5, R.id.img_tab1 };
		String[] titles = { "推荐", "我要卖", "购物车", "我的", "首页" };
		View[] tabs = { Tab2.getInstance(c), Tab3.getInstance(c), Tab4.getInstance(c), Tab5.getInstance(c), Tab1.getInstance(c) };
		for (int i = 0; i < ids.length; i++) {
			t.findViewById(ids[i]).performClick();
			assertEquals(titles[i], title.getText().toString());
			// Switching replaces the shown view instead of adding another.
			assertEquals(1, shown.getChildCount());
			assertSame(tabs[i], shown.getChildAt(0));
		}
	}

	@Test
	public void aRecreatedScreenGetsItsOwnTabs() {
		ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
		c.get().setContentView(TabView.getInstance(c.get()));
		// recreate destroys the first activity and builds a new one, which c.get() now returns.
		c.recreate();
		TabView t = TabView.getInstance(c.get());
		c.get().setContentView(t);
		assertSame(c.get(), t.getContext());
		t.findViewById(R.id.img_tab2).performClick();
		// Tab2 must also belong to the new activity, not the destroyed one.
		assertSame(c.get(), Tab2.getInstance(c.get()).getContext());
	}
}
