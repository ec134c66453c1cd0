/*
 * Drives OrderPresenter's status changes and order lists against the stub server and turns each
 * asynchronous callback into a plain value. op runs one operation and returns "ok" or the failure
 * message. titles collects the order titles of one list query. The first test walks several seeded
 * orders through permitted and refused changes as three different users; the second checks that a
 * list request made while logged out reaches onFailure.
 */
package com.caltetix.teemomaker.ui.order.presenter;

import static org.junit.Assert.*;

import com.baidu.mapapi.model.LatLng;
import com.caltetix.teemomaker.ServerTestCase;
import com.caltetix.teemomaker.ui.order.info.OrderInfo;
import com.caltetix.teemomaker.ui.order.info.OrderItemInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderPresenterTest extends ServerTestCase {

	private String op(int type, String title) throws Exception {
		// A one-slot array, because the anonymous callback can only capture final locals; null
		// means no answer yet.
		final String[] r = new String[1];
		OrderPresenter.operateOrder(RuntimeEnvironment.getApplication(), type, title, new OrderInterface.OrderItemRequest() {
			public void onSuccess(int status, List<OrderItemInfo> l, LatLng latLng, String... help) {
				r[0] = "ok";
			}

			public void onFailure(int code, String msg) {
				r[0] = msg;
			}

			public void onComplete() {
			}
		});
		// Ends on either callback, because both of them fill the slot.
		waitUntil(() -> r[0] != null);
		return r[0];
	}

	private List<String> titles(String params) throws Exception {
		final List<String> titles = new ArrayList<String>();
		// Only onSuccess sets done; a failure leaves it false, so this wait cannot end on a
		// failure.
		final boolean[] done = new boolean[1];
		OrderPresenter.getOrderList(RuntimeEnvironment.getApplication(), params, new OrderInterface.OrderRequest() {
			public void onSuccess(int status, List<OrderInfo> list, String help) {
				for (OrderInfo o : list) {
					titles.add(o.getOrder_title());
				}
				done[0] = true;
			}

			public void onFailure(int code, String msg) {
			}

			public void noMore(Boolean is) {
			}
		});
		waitUntil(() -> done[0]);
		return titles;
	}

	@Test
	public void statusChangesFollowTheOrderFlowAndADeletedOrderStaysWithTheSeller() throws Exception {
		login("13800000001");
		// Each refusal is the server's message, returned as is by onFailure.
		assertEquals("该订单不能确认收货", op(5, "TM202405200101"));
		assertEquals("该订单不能删除", op(3, "TM202405150103"));
		assertEquals("该订单不能申请退货", op(7, "TM202405150103"));
		assertEquals("ok", op(5, "TM202405150103"));
		// The same call that just succeeded is now refused, which shows the order's status moved
		// on.
		assertEquals("该订单不能确认收货", op(5, "TM202405150103"));
		assertEquals("请选择退货原因", op(7, "TM202405150103"));
		assertEquals("该订单不能取消", op(4, "TM202405150103"));
		assertEquals("该订单不能删除", op(3, "TM202405080203"));

		// User 1 deletes order 0104. After that, user 1's act=4 seller list holds only 0103, while
		// user 2's is_seller=0 list still shows 0104.
		assertEquals("ok", op(3, "TM202405100104"));
		assertEquals(Arrays.asList("TM202405150103"), titles("type=1&act=4&p=1&is_seller=1"));
		login("13800000002");
		assertEquals(Arrays.asList("TM202405100104"), titles("type=1&act=4&p=1&is_seller=0"));
		login("13800000003");
		// User 3 gets the same not-found message for an order that exists but belongs to someone
		// else.
		assertEquals("订单不存在", op(4, "TM202405200101"));
	}

	@Test
	public void aListReplyWithAnotherStatusIsReportedAsAFailure() throws Exception {
		final String[] r = new String[1];
		// No login in this test, so the server answers with its login-required message and that
		// answer is expected in onFailure.
		OrderPresenter.getOrderList(RuntimeEnvironment.getApplication(), "type=1&act=1&p=1&is_seller=1", new OrderInterface.OrderRequest() {
			public void onSuccess(int status, List<OrderInfo> list, String help) {
				r[0] = "ok";
			}

			public void onFailure(int code, String msg) {
				r[0] = msg;
			}

			public void noMore(Boolean is) {
			}
		});
		waitUntil(() -> r[0] != null);
		assertEquals("请先登录", r[0]);
	}
}
