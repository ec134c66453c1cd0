/*
 * Tests the personal-centre dashboard and MyView. The first test empties the income, visit and
 * order tables and puts in a few rows. It then opens MysActivity, checks the shown figures and
 * taps each entry, checking the next started screen in order. The second test reads the invite
 * code, shares it, and checks the credit status of a user with credit and one without.
 */
package com.caltetix.teemomaker.ui.mys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ui.mys.distributorinvite.DistributorInviteActivity;
import com.caltetix.teemomaker.ui.mys.shouxin.ShouXinActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MysActivityTest extends MysTestCase {

	/**
	 * Calendar.add rolls over months and years, so an offset of -1 on 1 January gives 31 December
	 * of the previous year. The US locale keeps the digits ASCII.
	 */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	@Test
	public void dashboardShowsFiguresFromRecordsAndOpensItsEntries() throws Exception {
		login("13800000001");
		// Emptying the three tables leaves only the rows below to count.
		clear("incomes");
		clear("visits");
		clear("orders");
		put("incomes", "{id:'1', uid:'1', money:12.5, subject:'佣金', time:'" + day(-1) + " 10:00:00'}");
		put("incomes", "{id:'2', uid:'1', money:99, subject:'佣金', time:'2020-01-01 10:00:00'}");
		put("visits", "{id:'1', uid:'1', subject:'纯棉宽松T恤', time:'" + day(0) + " 09:00:00'}");
		put("orders", "{order_id:'9', uid:'2', seller_uid:'1', status:'待发货', deleted:false, create_time:'" + day(0) + " 09:30:00'}");
		MysActivity a = Robolectric.setupActivity(MysActivity.class);
		waitText(a, R.id.tv_mywallet, "268.50元");
		// Only the first income is from yesterday, so yesterday's figure is 12.50. The 2020 income
		// doesn't count.
		assertEquals("12.50", text(a, R.id.tv_yestoday_income));
		assertEquals("1", text(a, R.id.tv_today_visit));
		// The order counts for user 1 as its seller_uid, although the buyer is user 2.
		assertEquals("1", text(a, R.id.tv_today_order));
		assertEquals("5人", text(a, R.id.tv_myfenxiaoshang));
		assertEquals("3", text(a, R.id.tv_message_num));
		assertEquals("未填写完整", text(a, R.id.tv_privateinfo));

		click(a, R.id.linear_sprog_guide);
		// started() consumes the next started intent, so each click's screen must be checked
		// before the next click.
		assertTrue(started("WebActivity").getStringExtra("http_url").endsWith("article?id=1"));
		click(a, R.id.linear_commission_policy);
		assertTrue(started("WebActivity").getStringExtra("http_url").endsWith("article?id=2"));
		click(a, R.id.linear_about);
		assertEquals(server.url(), started("WebActivity").getStringExtra("http_url"));
		click(a, R.id.linear_service_phone);
		// With a null name the component is not inspected, which lets the dial intent pass without
		// naming an activity.
		assertEquals(Intent.ACTION_DIAL, started(null).getAction());
		// Each pair is a view id and the simple name of the activity its tap must start.
		Object[][] entries = { { R.id.linear_my_order, "OrderActivity" }, { R.id.linear_coupons, "CouponsActivity" },
				{ R.id.linear_yu_e, "YuEActivity" }, { R.id.linear_my_fenxiaoshang, "MyDistributorActivity" },
				{ R.id.linear_personal_info, "PersonalInfoSettingActivity" }, { R.id.tv_right, "BillActivity" },
				{ R.id.linear_message_center, "MessageCenterActivity" }, { R.id.liner_thismonth_income, "ThisMonthIncomeActivity" },
				{ R.id.liner_today_visity, "TodayVisitActivity" }, { R.id.liner_today_order, "TodaysOrderActivity" } };
		for (Object[] e : entries) {
			click(a, (Integer) e[0]);
			started((String) e[1]);
		}

		click(a, R.id.tv_flaunt);
		dialog(null, "微信好友");
		// The WeChat request is sent after the dialog choice, so the test waits until one is
		// recorded. Its URL is the shop of logged-in user 1.
		waitUntil(() -> WXAPIFactory.lastReq() != null);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq();
		assertEquals(server.url() + "shop?uid=1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
	}

	@Test
	public void myViewShowsTheInviteCodeAndOpensInviteAndCredit() throws Exception {
		login("13800000001");
		Activity host = Robolectric.setupActivity(Activity.class);
		MyView view = new MyView(host);
		host.setContentView(view);
		view.onRefresh();
		// The code shows up only after onRefresh has loaded user 1's data.
		waitUntil(() -> text(host, R.id.tv_invite_code).equals("TM000001"));

		view.findViewById(R.id.iv_fenxiaoshang_invite).performClick();
		DistributorInviteActivity invite = open(DistributorInviteActivity.class);
		assertEquals("TM000001", text(invite, R.id.tv_invite_code));
		click(invite, R.id.btn_share);
		// The share button's started intent carries the share intent in EXTRA_INTENT, and that
		// intent's text must contain the code.
		Intent share = started(null).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("TM000001"));

		view.findViewById(R.id.linear_shouxin).performClick();
		ShouXinActivity credit = open(ShouXinActivity.class);
		waitText(credit, R.id.tv_shouxin_status, "已开通授信");
		assertEquals("已开通 3000 元进货授信额度，每月 10 日前还款", text(credit, R.id.tv_shouxin_text));

		// Logging in as user 2 and opening a new credit screen shows the status of a user without
		// credit.
		login("13800000002");
		credit = Robolectric.setupActivity(ShouXinActivity.class);
		waitText(credit, R.id.tv_shouxin_status, "未开通授信");
	}
}
