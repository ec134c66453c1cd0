/*
 * Tests the main tab host against the test server, after a login that runs before each test. The
 * first test checks that the tabs replace one another and that back steps from the personality
 * page to the promotion tab, then to the first tab, and then opens a dialog instead of finishing.
 * It also checks that the tab bar hides while the content area is 300 px shorter, as when a soft
 * keyboard is open. The second test checks that the tab bar of another screen restarts the host on
 * the matching tab. shown is also used by PersonalityFragmentTest.
 */
package com.caltetix.teemomaker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ServerTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivity1Test extends ServerTestCase {

	/**
	 * The tags of the four fragments. The second test indexes this array by tab, so iv_tab0,
	 * iv_tab1 and iv_tab2 must match its first three entries in order.
	 */
	static final String[] TAGS = { "PersonalCenterFragment", "ExtensionFragment", "TreasuryFragment", "PersonalityFragment" };

	@Before
	public void login() {
		login("13800000001");
	}

	/** The tags of the fragments shown in the tab host. */
	static String shown(MainActivity1 a) {
		// Runs the pending main-looper tasks, so fragment transactions posted by a click are
		// committed before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder b = new StringBuilder();
		for (String tag : TAGS) {
			Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
			if (f != null && f.isVisible()) {
				// Tags are joined with commas, so two visible fragments give "A,B" and fail the
				// single-tag checks.
				b.append(b.length() > 0 ? "," : "").append(tag);
			}
		}
		return b.toString();
	}

	static void back(MainActivity1 a) {
		// A true return means the activity consumed the back key.
		assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void tabsReplaceEachOtherAndBackLeadsToTheFirst() {
		MainActivity1 a = Robolectric.setupActivity(MainActivity1.class);
		assertEquals("PersonalCenterFragment", shown(a));
		a.findViewById(R.id.iv_tab2).performClick();
		assertEquals("TreasuryFragment", shown(a));
		// The first tab's fragment is removed from the manager, not just hidden.
		assertNull(a.getSupportFragmentManager().findFragmentByTag("PersonalCenterFragment"));
		a.findViewById(R.id.iv_tab1).performClick();
		assertEquals("ExtensionFragment", shown(a));
		a.findViewById(R.id.iv_personality).performClick();
		assertEquals("PersonalityFragment", shown(a));
		back(a);
		assertEquals("ExtensionFragment", shown(a));
		back(a);
		assertEquals("PersonalCenterFragment", shown(a));
		back(a);
		// A third back on the first tab shows a dialog and leaves the activity running.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());

		View main = a.findViewById(R.id.linear_main), bar = a.findViewById(R.id.linear_group);
		int h = main.getHeight();
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Shrinks the main area by 300 px and fires the global-layout listeners, which must hide
		// the bar. Restoring the full height must show the bar again.
		main.layout(0, 0, main.getWidth(), h - 300);
		main.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(View.GONE, bar.getVisibility());
		main.layout(0, 0, main.getWidth(), h);
		main.getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void theTabBarOfAScreenOpensTheHostOnItsTab() {
		RankingListActivity screen = Robolectric.setupActivity(RankingListActivity.class);
		int[] tabs = { R.id.iv_tab0, R.id.iv_tab1, R.id.iv_tab2 };
		for (int i = 0; i < 3; i++) {
			screen.findViewById(tabs[i]).performClick();
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(MainActivity1.class.getName(), next.getComponent().getClassName());
			// The host is started with FLAG_ACTIVITY_CLEAR_TOP.
			assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			// Building the host from that intent must show the fragment at the same index.
			assertEquals(TAGS[i], shown(Robolectric.buildActivity(MainActivity1.class, next).setup().get()));
		}
	}
}
