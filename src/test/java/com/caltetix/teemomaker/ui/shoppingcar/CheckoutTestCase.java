package com.caltetix.teemomaker.ui.shoppingcar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.caltetix.teemomaker.ServerTestCase;
import com.caltetix.teemomaker.server.StubServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Helpers of the cart, address, coupon and payment tests. */
public abstract class CheckoutTestCase extends ServerTestCase {

	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void resetStandIns() throws Exception {
		WXAPIFactory.reset();
		PayTask.reset();
		for (JSONObject o : state("orders")) {
			mSeededOrders.add(o.getString("order_id"));
		}
	}

	/** The server's live records of one kind. */
	@SuppressWarnings("unchecked")
	protected List<JSONObject> state(String kind) throws Exception {
		Method m = StubServer.class.getDeclaredMethod("list", String.class);
		m.setAccessible(true);
		return (List<JSONObject>) m.invoke(server, kind);
	}

	/** The newest order that the test placed, null if none (the seed's orders are older). */
	protected JSONObject lastOrder() throws Exception {
		List<JSONObject> orders = state("orders");
		JSONObject last = orders.isEmpty() ? null : orders.get(orders.size() - 1);
		return last == null || mSeededOrders.contains(last.getString("order_id")) ? null : last;
	}

	private final Set<String> mSeededOrders = new HashSet<String>();

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected void waitRows(final ListView lv, final int count) throws Exception {
		waitUntil(() -> lv.getAdapter().getCount() == count);
	}

	/** Types into the newest dialog's field (when typed is not null), then taps its view showing label. */
	protected static void tapDialog(String label, String typed) {
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		if (typed != null) {
			((EditText) find(root, null)).setText(typed);
		}
		find(root, label).performClick();
	}

	/** The first EditText under root (label null), or the first TextView showing label. */
	private static View find(View v, String label) {
		if (label == null ? v instanceof EditText : v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), label);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Waits until a screen of that class is started and answers its intent (earlier started screens are skipped). */
	protected Intent waitStarted(final Class<?> c) throws Exception {
		final Intent[] found = new Intent[1];
		waitUntil(() -> {
			for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null;) {
				found[0] = i.getComponent().getClassName().equals(c.getName()) ? i : null;
			}
			return found[0] != null;
		});
		return found[0];
	}
}
