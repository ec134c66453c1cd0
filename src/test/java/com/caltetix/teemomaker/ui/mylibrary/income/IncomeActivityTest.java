/*
 * Tests the income lists and the totals screen. incomes() opens a screen with flag 2 and a date
 * extra, stores its list in mList for pullUp, and waits for an expected row count. Expected counts
 * depend on the day of the month, because one seeded income dates from yesterday, which falls in
 * this month only after the 1st.
 */
package com.caltetix.teemomaker.ui.mylibrary.income;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.ui.RankingListActivity;
import com.caltetix.teemomaker.ui.mylibrary.LibraryTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

public class IncomeActivityTest extends LibraryTestCase {

	/**
	 * This holds the list of the screen last opened by incomes(), so a pullUp after that call acts
	 * on that screen.
	 */
	private PullToRefreshListView mList;

	/**
	 * count is only waited for, so a wrong count fails through waitUntil rather than through an
	 * assertion.
	 */
	private ListAdapter incomes(Class<? extends Activity> screen, String date, final int count) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("flag", 2).putExtra("nowdate", date);
		Activity a = Robolectric.buildActivity(screen, i).setup().get();
		mList = (PullToRefreshListView) a.findViewById(R.id.classlist);
		final ListAdapter rows = rows(mList);
		waitUntil(() -> rows.getCount() == count);
		return rows;
	}

	@Test
	public void listsADaysAndThisMonthsIncome() throws Exception {
		ListAdapter day = incomes(IncomeActivity.class, Utils.getTodayDate(), 2);
		assertEquals("销售 婴儿纯棉口水巾（5条）", ((Income) day.getItem(0)).subject);
		assertEquals("24.00", ((Income) day.getItem(0)).lirun);
		// On the 1st, yesterday's income belongs to last month, so the month list has 2 rows
		// instead of 3.
		boolean yesterdayThisMonth = LocalDate.now().getDayOfMonth() > 1;
		incomes(ThisMonthIncomeActivity.class, Utils.getMonths(), yesterdayThisMonth ? 3 : 2);
	}

	@Test
	public void pullingUpLoadsTheNextPage() throws Exception {
		// Four more incomes dated today get ids 21 to 24. Today then has 2 + 4 = 6 rows, the first
		// page shows 5, and one pull brings 6. The month has 6, or 7 after the 1st with yesterday
		// included.
		for (int i = 1; i <= 4; i++) {
			put("incomes", "{id:'" + (20 + i) + "', uid:'1', money:" + i + ", subject:'销售 第" + i + "单', time:'"
					+ Utils.getTodayDate() + " 00:0" + i + ":00'}");
		}
		incomes(IncomeActivity.class, Utils.getTodayDate(), 5);
		pullUp(mList);
		waitUntil(() -> rows(mList).getCount() == 6);
		incomes(ThisMonthIncomeActivity.class, Utils.getMonths(), 5);
		pullUp(mList);
		waitUntil(() -> rows(mList).getCount() == (LocalDate.now().getDayOfMonth() > 1 ? 7 : 6));
	}

	@Test
	public void totalsComeFromTheRecords() throws Exception {
		final AllIncomeAcitivity a = Robolectric.setupActivity(AllIncomeAcitivity.class);
		// The totals fill in asynchronously, so the test waits on the profit text before reading
		// visits and goods.
		waitUntil(() -> a.tv_alllirun.getText().toString().equals("134.00"));
		assertEquals("4", a.tv_fangwennum.getText().toString());
		assertEquals("8", a.tv_allgoodsnum.getText().toString());
		a.findViewById(R.id.tv_paiming).performClick();
		// Tapping the ranking entry must start RankingListActivity.
		next(RankingListActivity.class);
	}
}
