/*
 * Tests the order form that buy-now and the cart open. It covers the preview figures, the delivery
 * pickers, coupons, invoice and contract fields, input checks, and paying by balance, WeChat,
 * Alipay, or balance plus WeChat. Each test builds the form for aid||num||attr as a buyer, waits
 * for the amount due, then chooses rows and submits. Results are read from the server's live
 * records through state, lastOrder and server.user, and from the screens started next. Each picker
 * screen is built from the intent the form started, and its result is fed back to the form under
 * that same intent.
 */
package com.caltetix.teemomaker.ui.shoppingcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.model.LatLng;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ui.address.AddressActivity;
import com.caltetix.teemomaker.ui.coupons.CouponsActivity;
import com.caltetix.teemomaker.ui.order.info.OrderItemInfo;
import com.caltetix.teemomaker.ui.order.presenter.OrderInterface;
import com.caltetix.teemomaker.ui.order.presenter.OrderPresenter;
import com.caltetix.teemomaker.ui.pay.FailPayActivity;
import com.caltetix.teemomaker.ui.pay.FinishPayActivity;
import com.caltetix.teemomaker.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SureOrderActivityTest extends CheckoutTestCase {

	private static final String BUYER = "13800000001";

	/** Opens the order form for aid||num||attr as the buy-now and cart screens do, and waits for the preview. */
	private SureOrderActivity open(String phone, String aid, int num, String attr) throws Exception {
		login(phone);
		// The form reads the combined id and also the separate aid and goods_attr_id extras.
		Intent i = new Intent(app, SureOrderActivity.class).putExtra("id", aid + "||" + num + "||" + attr)
				.putExtra("aid", aid).putExtra("goods_attr_id", attr);
		final SureOrderActivity a = Robolectric.buildActivity(SureOrderActivity.class, i).setup().get();
		waitUntil(() -> text(a, R.id.tv_sure_price).length() > 0);
		return a;
	}

	/** Ticks a pay row, submits, and types the pay password when one is given. */
	private static void submit(SureOrderActivity a, int payRow, String password) {
		a.findViewById(payRow).performClick();
		a.findViewById(R.id.btn_pay).performClick();
		// Without a password no dialog is expected, as for WeChat or Alipay alone, or when a check
		// fails first.
		if (password != null) {
			tapDialog("确定", password);
		}
	}

	/** Plays WeChat's answer to the pay request the order form sent. */
	private void wechatAnswers() throws Exception {
		// Building the entry screen from the started intent plays WeChat's reply, and its pay
		// result decides finish or fail.
		Robolectric.buildActivity(WXPayEntryActivity.class, waitStarted(WXPayEntryActivity.class)).setup();
	}

	/** Picks row 0 of a picker screen opened from the form and hands its result back. */
	private <T extends android.app.Activity> void pick(SureOrderActivity a, Class<T> c, int list) throws Exception {
		Intent i = waitStarted(c);
		T picker = Robolectric.buildActivity(c, i).setup().get();
		ListView lv = (ListView) picker.findViewById(list);
		// The picker's list fills asynchronously, so row 0 only exists after this wait.
		waitUntil(() -> lv.getAdapter().getCount() > 0);
		shadowOf(lv).performItemClick(0);
		// The picker's own result code and intent are passed back, so the form handles them as a
		// real return.
		shadowOf(a).receiveResult(i, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void previewShowsProductPricesBalanceAndDefaultAddress() throws Exception {
		SureOrderActivity a = open(BUYER, "1001", 2, "10013");
		assertEquals("纯棉宽松T恤", text(a, R.id.tv_name));
		assertEquals("X2", text(a, R.id.tv_goods_count2));
		assertEquals("42", text(a, R.id.tv_single_price));
		// 42 × 2 = 84, plus 10 postage gives 94 due.
		assertEquals("84", text(a, R.id.all_price));
		assertEquals("10", text(a, R.id.tv_postmoney));
		assertEquals("需支付：94", text(a, R.id.tv_sure_price));
		// The seeded balance of 268.5 is shown with two decimals.
		assertEquals("可用余额268.50元", text(a, R.id.radiotv_remain_pay));
		assertEquals("收货人：张小糖", text(a, R.id.tv_contact_name_address));
		assertEquals("浙江省 杭州市 西湖区文三路 90 号", text(a, R.id.tv_contact_address_address));
		assertTrue(text(a, R.id.tv_rule).startsWith("商品满99元包邮"));
		assertEquals("暂无可用优惠券，去看看示例商城活动吧", text(a, R.id.tv_conpons_cont));
	}

	@Test
	public void shopAndHomeDeliveryPickersFillTheirBlocks() throws Exception {
		SureOrderActivity a = open(BUYER, "1001", 2, "10013");
		a.findViewById(R.id.cbx_shop).performClick();
		pick(a, ShopSelectActivity.class, R.id.lv_shop);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_shopaddress2).getVisibility());
		assertEquals("负责人：王丽", text(a, R.id.tv_contact_name_shop));
		// The shop block joins street and region in that order.
		assertEquals("文一西路 998 号浙江省 杭州市 余杭区", text(a, R.id.tv_contact_address_shop));

		a.findViewById(R.id.layout_tohome1).performClick();
		pick(a, AddressActivity.class, R.id.lv_address);
		// Choosing home delivery hides the shop block again.
		assertEquals(View.GONE, a.findViewById(R.id.layout_shopaddress2).getVisibility());
		assertEquals("浙江省 杭州市 西湖区学院路 28 号", text(a, R.id.tv_contact_address_tohome));
		submit(a, R.id.layout_remain_pay2, "888888");
		waitStarted(FinishPayActivity.class);
		// The home-delivery choice is sent as post_method 3, and the picked address replaces the
		// default.
		assertEquals(3, lastOrder().getInt("post_method"));
		assertEquals("学院路 28 号", lastOrder().getString("address"));
	}

	@Test
	public void couponLowersTheAmountDueAndAVanishedOneIsDropped() throws Exception {
		SureOrderActivity a = open(BUYER, "1002", 2, "10021");
		assertEquals("此订单有1张优惠券可供选择", text(a, R.id.tv_conpons_cont));
		a.findViewById(R.id.relayout_useconpons).performClick();
		Intent i = waitStarted(CouponsActivity.class);
		// The coupon picker gets the goods total before postage, as a double string: 2 × 89 =
		// 178.0.
		assertEquals("178.0", i.getStringExtra("allprice"));
		CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class, i).setup().get();
		waitRows((ListView) coupons.findViewById(R.id.lv_coupons), 1);
		shadowOf((ListView) coupons.findViewById(R.id.lv_coupons)).performItemClick(0);
		shadowOf(a).receiveResult(i, 2, shadowOf(coupons).getResultIntent());
		// A coupon worth 10 brings 178 down to 168.
		waitUntil(() -> text(a, R.id.tv_sure_price).equals("需支付：168"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.relayout_modifyconpons).getVisibility());

		// Quan id 999 is not among the user's coupons, so the form drops it and goes back to the
		// full 178 and the use-coupon row.
		shadowOf(a).receiveResult(i, 2, new Intent().putExtra("status", 1).putExtra("value", 20.0).putExtra("quanid", "999"));
		waitUntil(() -> text(a, R.id.tv_sure_price).equals("需支付：178"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.relayout_useconpons).getVisibility());

		shadowOf(a).receiveResult(i, 2, shadowOf(coupons).getResultIntent());
		waitUntil(() -> text(a, R.id.tv_sure_price).equals("需支付：168"));
		submit(a, R.id.layout_remain_pay2, "888888");
		waitStarted(FinishPayActivity.class);
		assertEquals(10, lastOrder().getDouble("dijia_value"), 0);
		// 268.5 - 168 = 100.5, and the coupon is marked used.
		assertEquals(100.5, server.user(BUYER).getDouble("balance"), 0);
		assertTrue(state("user_coupons").get(0).getBoolean("used"));
	}

	@Test
	public void invoiceTitleSerialAndContractGoIntoTheOrder() throws Exception {
		SureOrderActivity a = open(BUYER, "1001", 1, "10011");
		a.findViewById(R.id.layout_invoice).performClick();
		submit(a, R.id.layout_remain_pay2, null);
		// The empty invoice title is caught on the form, so no order is placed.
		assertEquals("请输入开具抬头", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.edit_invoice_title)).setText("糖猫科技");
		a.findViewById(R.id.layout_phoneImei).performClick();
		((EditText) a.findViewById(R.id.edit_contract_num)).setText("HT001");
		submit(a, R.id.layout_remain_pay2, "888888");
		waitStarted(FinishPayActivity.class);
		JSONObject o = lastOrder();
		assertEquals(1, o.getInt("is_kaipiao"));
		assertEquals("糖猫科技", o.getString("kaipiaoinfo"));
		assertEquals(1, o.getInt("need_chuan"));
		assertEquals("HT001", o.getString("partner_num"));
	}

	@Test
	public void typedTextWithAnAmpersandOrEqualsSignArrivesWhole() throws Exception {
		// Changes the seeded default address on the server's live record before the form loads it.
		state("addresses").get(0).put("address", "文三路 90 号 A&B 座");
		SureOrderActivity a = open(BUYER, "1001", 1, "10011");
		a.findViewById(R.id.layout_invoice).performClick();
		((EditText) a.findViewById(R.id.edit_invoice_title)).setText("糖猫 & 喵=喵");
		a.findViewById(R.id.layout_phoneImei).performClick();
		((EditText) a.findViewById(R.id.edit_contract_num)).setText("HT-1&2");
		submit(a, R.id.layout_remain_pay2, "888888");
		waitStarted(FinishPayActivity.class);
		JSONObject o = lastOrder();
		// All three values contain & or =; arriving unchanged shows the form encodes them before
		// sending.
		assertEquals("糖猫 & 喵=喵", o.getString("kaipiaoinfo"));
		assertEquals("HT-1&2", o.getString("partner_num"));
		assertEquals("文三路 90 号 A&B 座", o.getString("address"));
	}

	@Test
	public void submitNeedsAnAddressAndAPayWay() throws Exception {
		// User 3 has no address, so the address check comes first; user 1 has one, so the form
		// then asks for a pay way.
		SureOrderActivity a = open("13800000003", "1004", 1, "");
		a.findViewById(R.id.btn_pay).performClick();
		assertEquals("请选择寄送地址", ShadowToast.getTextOfLatestToast());
		a = open(BUYER, "1004", 1, "");
		a.findViewById(R.id.btn_pay).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		assertNull(lastOrder());
	}

	@Test
	public void balancePaysInFullOnceAndAWrongPasswordShowsTheServerInfo() throws Exception {
		final SureOrderActivity a = open(BUYER, "1001", 2, "10013");
		submit(a, R.id.layout_remain_pay2, "111111");
		// The toast text is the server's info for the wrong password, and no order is created.
		waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(lastOrder());
		submit(a, R.id.layout_remain_pay2, "888888");
		Intent done = waitStarted(FinishPayActivity.class);
		JSONObject o = lastOrder();
		assertEquals(o.getString("order_title"), done.getStringExtra("order_title"));
		assertEquals("待发货", o.getString("status"));
		// 268.5 - 94 = 174.5, and the bill records -94.
		assertEquals(174.5, server.user(BUYER).getDouble("balance"), 0);
		List<JSONObject> bills = state("bills");
		assertEquals(-94, bills.get(bills.size() - 1).getDouble("money"), 0);

		submit(a, R.id.layout_remain_pay2, "888888");
		// A second submit from the same form is refused by the server: the same order and the same
		// balance remain.
		waitUntil(() -> "订单已提交，请勿重复提交".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(o, lastOrder());
		assertEquals(174.5, server.user(BUYER).getDouble("balance"), 0);
	}

	@Test
	public void wechatUnpaidLeavesTheOrderUnpaidUntilGetorderPaysIt() throws Exception {
		SureOrderActivity a = open(BUYER, "1001", 2, "10013");
		submit(a, R.id.layout_wx_pay, null);
		wechatAnswers();
		waitStarted(FailPayActivity.class);
		JSONObject o = lastOrder();
		// With the default WeChat reply the order is placed but stays unpaid.
		assertEquals("待付款", o.getString("status"));
		// The pay request's prepayId is the server's payment id with a wx prefix.
		assertEquals("wx" + server.lastPaymentId(), ((PayReq) WXAPIFactory.lastReq()).prepayId);

		final String[] paid = new String[2];
		OrderPresenter.GetOrder(app, "order_id=" + o.getString("order_id") + "&pay_method=3&pay_password=888888",
				new OrderInterface.OrderItemRequest() {
					public void onSuccess(int code, List<OrderItemInfo> list, LatLng at, String... help) {
						// On success help holds the message and then the order title.
						paid[0] = help[0];
						paid[1] = help[1];
					}

					public void onFailure(int code, String info) {
					}

					public void onComplete() {
					}
				});
		waitUntil(() -> paid[0] != null);
		assertEquals("支付成功", paid[0]);
		assertEquals(o.getString("order_title"), paid[1]);
		// o is the server's own record, obtained through state, so it shows the status change
		// without a fresh lookup.
		assertEquals("待发货", o.getString("status"));
	}

	@Test
	public void alipayIsTheOnlyPayWayLeftWhenChosenLastAndPaysOnItsNotice() throws Exception {
		SureOrderActivity a = open(BUYER, "1001", 2, "10013");
		a.findViewById(R.id.layout_wx_pay).performClick();
		submit(a, R.id.layout_zifubao_pay, null);
		// Choosing Alipay after WeChat unticks WeChat, so only one pay way is used.
		assertFalse(((CompoundButton) a.findViewById(R.id.cbx_wx_pay)).isChecked());
		waitStarted(FailPayActivity.class);
		assertEquals(1, lastOrder().getInt("pay_method"));
		// Alipay is sent the full 94 with two decimals, and WeChat gets no request.
		assertTrue(PayTask.lastOrder().contains("total_fee=\"94.00\""));
		assertNull(WXAPIFactory.lastReq());

		// With this result status set, the form goes to the finish screen instead of the fail
		// screen.
		PayTask.setResultStatus("9000");
		a = open(BUYER, "1002", 1, "10021");
		submit(a, R.id.layout_zifubao_pay, null);
		Intent done = waitStarted(FinishPayActivity.class);
		assertEquals(lastOrder().getString("order_title"), done.getStringExtra("order_title"));
		// The finish screen alone does not pay the order; the status changes only on the server's
		// notice.
		assertEquals("待付款", lastOrder().getString("status"));
		server.notifyPaid(server.lastPaymentId());
		assertEquals("待发货", lastOrder().getString("status"));
	}

	@Test
	public void aShortBalanceCombinesWithWechatForTheRest() throws Exception {
		// 30 of balance against 94 due leaves 64 for WeChat.
		server.user(BUYER).put("balance", 30.0);
		WXAPIFactory.setPayResult(0);
		SureOrderActivity a = open(BUYER, "1001", 2, "10013");
		// The partial-balance row appears because the balance does not cover the amount due.
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_remain_pay).getVisibility());
		a.findViewById(R.id.layout_remain_pay).performClick();
		submit(a, R.id.layout_wx_pay, null);
		assertEquals("剩余64", text(a, R.id.tv_wxpay_left));
		// The password dialog opens only after the WeChat row is submitted together with the
		// balance.
		tapDialog("确定", "888888");
		wechatAnswers();
		waitStarted(FinishPayActivity.class);
		assertEquals(0, server.user(BUYER).getDouble("balance"), 0);
		List<JSONObject> pays = state("payments");
		// WeChat is charged only the remaining 64, and the balance goes to 0.
		assertEquals(64, pays.get(0).getDouble("money"), 0);
		assertEquals(30, lastOrder().getDouble("paid_by_balance"), 0);
		// The notice is accepted, and only then does the order move to awaiting shipment.
		assertTrue(server.notifyPaid(server.lastPaymentId()));
		assertEquals("待发货", lastOrder().getString("status"));
	}
}
