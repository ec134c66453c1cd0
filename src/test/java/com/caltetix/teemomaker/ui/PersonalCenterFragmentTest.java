/*
 * Tests the personal-center tab of the host. After login it checks the title, the team count and
 * the balance. It checks that the rank and income the fragment stores in Session equal those a
 * separate ranking screen loads. It then taps each entry and checks which screen starts and with
 * which extras. tap reads started screens from the application, so it sees starts made by the
 * fragment's activity and by its dialog alike.
 */
package com.caltetix.teemomaker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ServerTestCase;
import com.caltetix.teemomaker.Session;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.ui.mylibrary.income.ThisMonthIncomeActivity;
import com.caltetix.teemomaker.ui.mylibrary.visit.TodayVisitActivity;
import com.caltetix.teemomaker.ui.mys.bill.BillActivity;
import com.caltetix.teemomaker.ui.mys.messagecenter.MessageCenterActivity;
import com.caltetix.teemomaker.ui.mys.mydistributor.MyDistributorActivity;
import com.caltetix.teemomaker.ui.mys.personalinfo.PersonalInfoSettingActivity;
import com.caltetix.teemomaker.ui.mys.yue.AlipayZhuanChuActivity;
import com.caltetix.teemomaker.ui.mys.yue.YuEActivity;
import com.caltetix.teemomaker.ui.mys.yue.ZhuanChuActivity;
import com.caltetix.teemomaker.ui.order.OrderActivity;
import com.caltetix.teemomaker.ui.order.fragment.TodaysOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PersonalCenterFragmentTest extends ServerTestCase {

	/**
	 * getNextStartedActivity consumes the start, so each tap checks only the screen its own click
	 * opened. A click that starts nothing leaves i null and throws.
	 */
	private static Intent tap(View v, Class<?> screen) {
		v.performClick();
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Searches depth first for the first TextView whose text is exactly this. For a view that
	 * neither matches nor is a ViewGroup, the loop doesn't run and null is returned.
	 */
	private static View withText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void keepsMyRankInTheSessionAndOpensEveryEntry() throws Exception {
		login("13800000001");
		Session session = Session.get(RuntimeEnvironment.getApplication());
		MainActivity1 a = Robolectric.setupActivity(MainActivity1.class);
		assertEquals("我的微店", RankingListActivityTest.text(a, R.id.tv_title));
		// The rank reaches the session through a server reply, so the test waits for it before the
		// team count, which ends with 人.
		waitUntil(() -> session.getPaiming() != null && session.getPaiming().length() > 0);
		waitUntil(() -> RankingListActivityTest.text(a, R.id.tv_team_num).endsWith("人"));
		// The balance shows the server's value as formatted by Utils.getPrice2.
		assertEquals(Utils.getPrice2(server.user("13800000001").getDouble("balance")),
				RankingListActivityTest.text(a, R.id.tv_remian_money));
		// A separate ranking screen loads rank and income itself, and both must equal what the
		// session holds.
		RankingListActivity rank = Robolectric.setupActivity(RankingListActivity.class);
		waitUntil(() -> RankingListActivityTest.text(rank, R.id.tv_rank).length() > 0);
		assertEquals(RankingListActivityTest.text(rank, R.id.tv_rank), session.getPaiming());
		assertEquals(RankingListActivityTest.text(rank, R.id.tv_income), session.getMoney());

		tap(a.findViewById(R.id.left_view), MessageCenterActivity.class);
		assertTrue(tap(a.findViewById(R.id.iv_right), PersonalInfoSettingActivity.class).hasExtra("phone_num"));
		// Withdrawal opens a dialog with two choices. The second click must show the same dialog d
		// again, now offering Alipay.
		a.findViewById(R.id.tv_withdrawals).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		tap(withText(d.getWindow().getDecorView(), "提现到银行卡"), ZhuanChuActivity.class);
		a.findViewById(R.id.tv_withdrawals).performClick();
		assertTrue(d.isShowing());
		tap(withText(d.getWindow().getDecorView(), "提现到支付宝"), AlipayZhuanChuActivity.class);
		tap(a.findViewById(R.id.tv_remian_money), BillActivity.class);
		// The income screen receives the current month from Utils.getMonths.
		assertEquals(Utils.getMonths(), tap(a.findViewById(R.id.linear_yesterday_income), ThisMonthIncomeActivity.class).getStringExtra("nowdate"));
		assertEquals(3, tap(a.findViewById(R.id.linear_today_visit), TodayVisitActivity.class).getIntExtra("flag", 0));
		// Today's orders open with flag 4, time "1" and is_seller 0. My orders open with is_seller
		// 1, and today's visits with flag 3.
		Intent today = tap(a.findViewById(R.id.linear_today_order), TodaysOrderActivity.class);
		assertEquals(4, today.getIntExtra("flag", 0));
		assertEquals("1", today.getStringExtra("time"));
		assertEquals(0, today.getIntExtra("is_seller", -1));
		assertEquals(1, tap(a.findViewById(R.id.linear_my_order), OrderActivity.class).getIntExtra("is_seller", 0));
		tap(a.findViewById(R.id.linear_yu_e), YuEActivity.class);
		tap(a.findViewById(R.id.linear_my_team), MyDistributorActivity.class);
	}
}
