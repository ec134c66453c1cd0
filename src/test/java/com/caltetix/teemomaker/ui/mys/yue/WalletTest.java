/*
 * Covers the balance screen against the test server: Alipay and WeChat recharges, withdrawal to a
 * bank card and to Alipay with the pay password, and the rules a withdrawal must pass. The
 * withdraw helper runs one attempt by typing the amount, confirming the password dialog and
 * returning the resulting notice. The tests compare balances read from the server's user record
 * before and after.
 */
package com.caltetix.teemomaker.ui.mys.yue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ui.mys.MysTestCase;
import com.caltetix.teemomaker.ui.mys.bill.BillActivity;
import com.caltetix.teemomaker.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class WalletTest extends MysTestCase {

	private String withdraw(Activity z, String money, String password) throws Exception {
		type(z, R.id.et_money, money);
		click(z, R.id.tv_zhuanchu_check);
		dialog(password, "确定");
		return toast();
	}

	@Test
	public void rechargeFailsUnpaidAndIsCreditedOnThePaymentNotice() throws Exception {
		login("13800000001");
		YuEActivity y = Robolectric.setupActivity(YuEActivity.class);
		waitText(y, R.id.tv_remain_money, "268.50元");
		click(y, R.id.tv_chongzhi);
		ChongZhiActivity ali = open(ChongZhiActivity.class);
		waitText(ali, R.id.tv_username, "13800000001");
		click(ali, R.id.btn_chongzhi);
		assertEquals("请输入充值金额", toast());
		type(ali, R.id.et_money, "50");
		click(ali, R.id.btn_chongzhi);
		waitStarted();
		assertEquals(1, started("FailPayActivity").getIntExtra("is_recharge", 0));
		// The order sent to Alipay carries the amount with two decimals: 50 typed becomes 50.00.
		assertTrue(PayTask.lastOrder().contains("total_fee=\"50.00\""));

		click(y, R.id.tv_chongzhi);
		Intent wxIntent = started("ChongZhiActivity");
		ChongZhiActivity wx = open(ChongZhiActivity.class, wxIntent);
		click(wx, R.id.linear_weixin);
		type(wx, R.id.et_money, "80");
		// Result 0 is set before the tap so the WeChat pay entry screen reports success.
		WXAPIFactory.setPayResult(0);
		click(wx, R.id.btn_chongzhi);
		waitStarted();
		open(WXPayEntryActivity.class);
		started("FinishPayActivity");
		assertEquals(1, shadowOf(wx).getResultCode());
		// A successful WeChat result alone does not credit the balance; only the server's payment
		// notice does, after which 268.50 + 80 shows as 348.50.
		assertEquals(268.5, server.user("13800000001").getDouble("balance"), 0.001);
		assertTrue(server.notifyPaid(server.lastPaymentId()));
		shadowOf(y).receiveResult(wxIntent, 1, null);
		waitText(y, R.id.tv_remain_money, "348.50元");
		click(y, R.id.linear_remain_money);
		BillActivity bills = open(BillActivity.class);
		ListView lv = ((PullToRefreshListView) bills.findViewById(R.id.lv_bill)).getRefreshableView();
		waitUntil(() -> lv.getAdapter().getCount() > 4);
		TextView subject = (TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_subject);
		assertEquals("微信充值", subject.getText().toString());
	}

	@Test
	public void withdrawsToTheBankCardWithThePayPassword() throws Exception {
		login("13800000001");
		YuEActivity y = Robolectric.setupActivity(YuEActivity.class);
		click(y, R.id.tv_tixian);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The withdraw button offers a choice dialog; its bank-card item opens the bank transfer
		// screen.
		dialog(null, "提现到银行卡");
		ZhuanChuActivity z = open(ZhuanChuActivity.class);
		waitText(z, R.id.tv_bank_tail, "尾号5678储蓄卡");
		type(z, R.id.et_money, ".");
		click(z, R.id.tv_zhuanchu_check);
		assertEquals("请输入正确的金额", toast());
		// A wrong password is refused; the right one takes 100 from 268.50, leaving 168.50, and
		// opens the bills screen.
		assertEquals("支付密码错误", withdraw(z, "100", "123456"));
		assertEquals("提交成功", withdraw(z, "100", "888888"));
		started("BillActivity");
		assertEquals(1, shadowOf(z).getResultCode());
		assertEquals(168.5, server.user("13800000001").getDouble("balance"), 0.001);
		click(y, R.id.tv_tixian);
		dialog(null, "提现到支付宝");
		started("AlipayZhuanChuActivity");
	}

	@Test
	public void withdrawalRulesLimitsCountAndBalance() throws Exception {
		login("13800000001");
		AlipayZhuanChuActivity z = Robolectric.setupActivity(AlipayZhuanChuActivity.class);
		waitText(z, R.id.tv_bank_name, "xiaotang@example.com");
		for (String bad : new String[] { ".", "9" }) {
			type(z, R.id.et_money, bad);
			click(z, R.id.tv_zhuanchu_check);
			assertEquals(bad.equals(".") ? "请输入正确的金额" : "提现金额不能少于10.00元", toast());
		}
		// The rules seen here are amount format, a minimum of 10.00, a single limit of 5000.00,
		// the balance, then a daily count. 6000 is refused by the single limit, not by the
		// balance.
		assertEquals("单笔提现不能超过5000.00元", withdraw(z, "6000", "888888"));
		assertEquals("余额不足", withdraw(z, "300", "888888"));
		// Three successes take 10 + 11 + 11 = 32 from 268.50, leaving 236.50; the fourth is
		// refused by the three-a-day rule.
		for (int i = 0; i < 3; i++) {
			assertEquals("提交成功", withdraw(z, i == 0 ? "10" : "11", "888888"));
		}
		assertEquals("每天最多提现3次", withdraw(z, "11", "888888"));
		assertEquals(236.5, server.user("13800000001").getDouble("balance"), 0.001);
		// The started intents are drained so the later checks for bind screens see only new ones.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the bills screen that each withdrawal opened
		}

		login("13800000002");
		AlipayZhuanChuActivity noAlipay = Robolectric.setupActivity(AlipayZhuanChuActivity.class);
		waitStarted();
		// The second account has neither Alipay nor a card, so each withdrawal screen opens the
		// matching bind screen and finishes when that comes back with result 0, the cancelled
		// code.
		shadowOf(noAlipay).receiveResult(started("BindAlipayAccountActivity"), 0, null);
		assertTrue(noAlipay.isFinishing());
		ZhuanChuActivity noCard = Robolectric.setupActivity(ZhuanChuActivity.class);
		waitStarted();
		shadowOf(noCard).receiveResult(started("BindBankCardActivity"), 0, null);
		assertTrue(noCard.isFinishing());
	}
}
