/*
 * Base class for the personal-centre tests. Before each test it resets the WeChat, Alipay and
 * toast state. It offers helpers that read, type, click, wait for text or toasts, take started
 * intents, open activities from them, pull a list up and drive the latest dialog. Started intents
 * are taken from the application's queue in order, so tests check them in the order screens were
 * started.
 */
package com.caltetix.teemomaker.ui.mys;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.caltetix.teemomaker.ServerTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Helpers of the personal-centre tests. */
public abstract class MysTestCase extends ServerTestCase {

	/**
	 * Clearing ShadowToast before each test means toast() only sees toasts shown by the current
	 * test.
	 */
	@Before
	public void resetStandIns() {
		WXAPIFactory.reset();
		PayTask.reset();
		ShadowToast.reset();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * waitText keeps rereading the view through waitUntil, for text that fills in after a load.
	 */
	protected void waitText(Activity a, int id, String expected) throws Exception {
		waitUntil(() -> expected.equals(text(a, id)));
	}

	/**
	 * The toast is reset after reading, so the next call waits for a new toast instead of
	 * returning this one again.
	 */
	protected String toast() throws Exception {
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		String t = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return t;
	}

	/** The next screen started, checked to be the activity of that simple name (null: any). */
	protected static Intent started(String name) {
		// getNextStartedActivity removes the intent from the queue. A null name accepts any
		// intent, including one without a component.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(name == null || i.getComponent().getClassName().endsWith("." + name));
		return i;
	}

	/**
	 * peek leaves the intent queued, so started() or open() can still take it.
	 */
	protected void waitStarted() throws Exception {
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
	}

	/**
	 * The activity is built from the intent that actually started it, so its extras reach the new
	 * screen.
	 */
	protected static <T extends Activity> T open(Class<T> c) {
		return open(c, started(c.getSimpleName()));
	}

	protected static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	protected static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/** Pulls the list up for its next page, as a finger can only when its mode allows it. */
	protected static void pullUp(PullToRefreshBase<?> v) throws Exception {
		// The pull is refused unless the current mode shows the footer. The private
		// mOnRefreshListener2 is then read by reflection and onPullUpToRefresh called on it, as a
		// finished pull-up gesture would.
		assertTrue(v.getMode().showFooterLoadingLayout());
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2) f.get(v)).onPullUpToRefresh(v);
	}

	/** In the latest dialog: types input into its field (when not null), then taps the button showing that text. */
	protected static void dialog(String input, String button) {
		// The search starts at the decor view, so it covers the whole dialog window.
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		if (input != null) {
			((EditText) find(root, null)).setText(input);
		}
		find(root, button).performClick();
	}

	private static View find(View v, String text) {
		// A null text means the first EditText is wanted; otherwise the first TextView showing
		// exactly that text. Buttons match because they are TextViews.
		if (text == null ? v instanceof EditText : v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// The search is depth first and in tree order, returning the first match and null when
		// nothing matches.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}
}
