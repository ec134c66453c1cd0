/*
 * Tests paying order TM202405200101, which is still unpaid, from its detail screen against the
 * stub server. Each test logs in as the same buyer and opens the screen with that title. It waits
 * for the order to load, then picks a pay row and presses pay. The results are checked in three
 * places: the server's balance, the screens started next, and what was sent to WeChat and Alipay.
 */
package com.caltetix.teemomaker.ui.order.itemclick;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ServerTestCase;
import com.caltetix.teemomaker.ui.pay.FailPayActivity;
import com.caltetix.teemomaker.ui.pay.FinishPayActivity;
import com.caltetix.teemomaker.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying an unpaid order through getorder and wxpay (the checkout area's endpoints). */
public class PayItemClickActivityPayTest extends ServerTestCase {

	private static final String PHONE = "13800000001";

	@Before
	public void unpaid() {
		// Clearing both recorders here means the later checks on lastReq, sent and lastOrder only
		// see what this test caused.
		WXAPIFactory.reset();
		PayTask.reset();
	}

	private PayItemClickActivity open() throws Exception {
		// Logs in before the screen is built, because the screen's order request is made while it
		// is being created.
		login(PHONE);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayItemClickActivity.class)
				.putExtra("order_title", "TM202405200101");
		final PayItemClickActivity a = Robolectric.buildActivity(PayItemClickActivity.class, intent).setup().get();
		final TextView title = (TextView) a.findViewById(R.id.tv_order_title);
		// The title stays empty until the server's order reply is shown, so this wait marks the
		// end of loading.
		waitUntil(() -> title.getText().length() > 0);
		return a;
	}

	private static String next(PayItemClickActivity a) {
		// Takes the started intent off the shadow's queue, so a second call returns the next one.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Types into the pay password dialog and confirms. */
	private static void typePassword(String password) {
		// Reaches into the dialog's own layout: child 1 must be the password field and child 3 the
		// confirm view, so changing that layout breaks this helper.
		ViewGroup content = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
				.getChildAt(0);
		((EditText) content.getChildAt(1)).setText(password);
		content.getChildAt(3).performClick();
	}

	@Test
	public void paysByBalanceWithThePayPassword() throws Exception {
		final PayItemClickActivity a = open();
		a.findViewById(R.id.layout_remain_pay2).performClick();
		a.findViewById(R.id.btn_pay).performClick();
		// Clears earlier toasts so that the wait below ends on the answer to this password.
		ShadowToast.reset();
		typePassword("123456");
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertFalse(a.isFinishing());
		// A wrong password leaves the seeded balance of 268.5 untouched.
		assertEquals(268.5, server.user(PHONE).getDouble("balance"), 0.001);
		a.findViewById(R.id.btn_pay).performClick();
		typePassword("888888");
		waitUntil(a::isFinishing);
		// Uses peek so that next(a) on the following line still sees the same intent.
		assertEquals("TM202405200101", shadowOf(a).peekNextStartedActivity().getStringExtra("order_title"));
		assertEquals(FinishPayActivity.class.getName(), next(a));
		// With the right password the order's 84 is taken from the balance: 268.5 - 84 = 184.5.
		assertEquals(184.5, server.user(PHONE).getDouble("balance"), 0.001);
	}

	@Test
	public void unpaidWeChatOrAlipayKeepsTheOrderOpen() throws Exception {
		final PayItemClickActivity a = open();
		a.findViewById(R.id.layout_wx_pay).performClick();
		a.findViewById(R.id.btn_pay).performClick();
		waitUntil(() -> WXAPIFactory.lastReq() != null);
		// Running the entry screen on the started intent plays WeChat's reply, and with the
		// recorder reset that reply leads to the fail screen.
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		assertEquals(FailPayActivity.class.getName(), next(a));

		a.findViewById(R.id.layout_zifubao_pay).performClick();
		a.findViewById(R.id.btn_pay).performClick();
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(PayTask.lastOrder());
		// Alipay must not send a second WeChat request; the single one is left over from the first
		// attempt.
		assertEquals(1, WXAPIFactory.sent().size());
		assertEquals(FailPayActivity.class.getName(), next(a));
		assertFalse(a.isFinishing());
	}
}
