/*
 * Tests the finish and fail pay screens: where their buttons lead, the recharge titles, and
 * sharing an order to WeChat. It extends CheckoutTestCase for text and waitStarted; waitStarted
 * skips earlier started screens until it finds one of the given class. Only the sharing test logs
 * in. The other tests build the screens from bare intents.
 */
package com.caltetix.teemomaker.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ui.MainActivity;
import com.caltetix.teemomaker.ui.mys.bill.BillActivity;
import com.caltetix.teemomaker.ui.order.OrderActivity;
import com.caltetix.teemomaker.ui.shoppingcar.CheckoutTestCase;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayResultActivityTest extends CheckoutTestCase {

	@Test
	public void finishPayViewsTheOrderOrAfterARechargeTheBillAndGoesHome() throws Exception {
		Activity a = Robolectric.buildActivity(FinishPayActivity.class, new Intent().putExtra("order_title", "TM1")).setup().get();
		a.findViewById(R.id.btn_vieworders).performClick();
		// Opening the order list from a finished payment passes is_seller=1 and closes this
		// screen.
		assertEquals(1, waitStarted(OrderActivity.class).getIntExtra("is_seller", 0));
		assertTrue(a.isFinishing());

		a = Robolectric.buildActivity(FinishPayActivity.class, new Intent().putExtra("is_recharge", 1)).setup().get();
		assertEquals("充值成功", text(a, R.id.textView1));
		a.findViewById(R.id.btn_vieworders).performClick();
		waitStarted(BillActivity.class);
		a.findViewById(R.id.btn_return).performClick();
		// Going home must start the main screen in a new, cleared task.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, waitStarted(MainActivity.class).getFlags());
	}

	@Test
	public void finishPaySharesTheOrderToFriendsAndMoments() throws Exception {
		login("13800000001");
		Activity a = Robolectric.buildActivity(FinishPayActivity.class, new Intent().putExtra("order_title", "TM202405180102"))
				.setup().get();
		int[] buttons = { R.id.iv_wx, R.id.iv_wx_f };
		int[] scenes = { SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline };
		for (int i = 0; i < 2; i++) {
			// The running total of sent requests has to be final for the lambda: each click adds
			// one, so the counts are 1, then 2.
			final int count = i + 1;
			a.findViewById(buttons[i]).performClick();
			waitUntil(() -> WXAPIFactory.sent().size() == count);
			SendMessageToWX.Req shared = (SendMessageToWX.Req) WXAPIFactory.lastReq();
			assertEquals(scenes[i], shared.scene);
			// The shared page is the order's shop page, which the server identifies by aid.
			assertTrue(((WXWebpageObject) shared.message.mediaObject).webpageUrl.contains("shop?aid="));
		}
	}

	@Test
	public void failPayViewsTheBillAfterARechargeOrTheOrderAndGoesHome() throws Exception {
		Activity a = Robolectric.buildActivity(FailPayActivity.class, new Intent().putExtra("is_recharge", 1)).setup().get();
		assertEquals("充值失败", text(a, R.id.textView1));
		a.findViewById(R.id.btn_vieworders).performClick();
		waitStarted(BillActivity.class);

		// Without is_recharge the fail screen acts on orders rather than on the bill.
		a = Robolectric.buildActivity(FailPayActivity.class).setup().get();
		a.findViewById(R.id.btn_vieworders).performClick();
		assertEquals(1, waitStarted(OrderActivity.class).getIntExtra("is_seller", 0));
		a.findViewById(R.id.btn_return).performClick();
		waitStarted(MainActivity.class);
	}
}
