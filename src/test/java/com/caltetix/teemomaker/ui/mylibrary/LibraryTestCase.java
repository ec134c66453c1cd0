package com.caltetix.teemomaker.ui.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.caltetix.teemomaker.ServerTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The store owner 13800000001 logged in; helpers for the lists and screens of the store area. */
public abstract class LibraryTestCase extends ServerTestCase {

	@Before
	public void logIn() {
		WXAPIFactory.reset();
		login("13800000001");
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The next screen started, which must be of that class. */
	protected static Intent next(Class<?> screen) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The list's own adapter, without the header rows. */
	protected static ListAdapter rows(ListView l) {
		ListAdapter a = l.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	protected static ListAdapter rows(PullToRefreshListView l) {
		return rows(l.getRefreshableView());
	}

	/** What pulling the list up does, once the list allows it. */
	@SuppressWarnings("unchecked")
	protected static void pullUp(PullToRefreshListView l) throws Exception {
		assertTrue(l.getMode().showFooterLoadingLayout());
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(l)).onPullUpToRefresh(l);
	}
}
