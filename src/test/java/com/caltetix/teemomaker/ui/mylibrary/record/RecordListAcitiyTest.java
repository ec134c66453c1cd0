/*
 * Tests the monthly income calendar. calendar() opens it and waits until its adapter holds the
 * expected months. The tests then tap day cells, apply the year and month filter dialog, and
 * switch pages through the title popup. The filter and popup tests read back the same adapter
 * field the helper waited on.
 */
package com.caltetix.teemomaker.ui.mylibrary.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ui.mylibrary.LibraryTestCase;
import com.caltetix.teemomaker.ui.mylibrary.income.AllIncomeAcitivity;
import com.caltetix.teemomaker.ui.mylibrary.income.IncomeActivity;
import com.caltetix.teemomaker.ui.mylibrary.visit.HistoryVisitActivity;
import com.caltetix.teemomaker.ui.mylibrary.visit.TodayVisitActivity;
import com.caltetix.teemomaker.ui.order.fragment.TodaysOrderActivity;
import com.squareup.timessquare.MonthCellDescriptor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

public class RecordListAcitiyTest extends LibraryTestCase {

	private RecordListAcitiy calendar() throws Exception {
		final RecordListAcitiy a = Robolectric.setupActivity(RecordListAcitiy.class);
		// the seeded incomes: today (twice), yesterday, 40 days ago
		waitUntil(() -> a.adapter.getCount() == (LocalDate.now().getDayOfMonth() > 1 ? 2 : 3));
		return a;
	}

	/** The cell of that day in a month view. */
	private static View day(ViewGroup month, LocalDate d) {
		// Children start at index 1 of the month view. Each cell's tag is a MonthCellDescriptor
		// whose java.util.Date gives the day of the month through the deprecated getDate(). The
		// first cell with a matching day wins, and null comes back if none matches.
		for (int i = 1; i < month.getChildCount(); i++) {
			ViewGroup week = (ViewGroup) month.getChildAt(i);
			for (int j = 0; j < week.getChildCount(); j++) {
				Object cell = week.getChildAt(j).getTag();
				if (cell != null && ((MonthCellDescriptor) cell).getDate().getDate() == d.getDayOfMonth()) {
					return week.getChildAt(j);
				}
			}
		}
		return null;
	}

	@Test
	public void aDayWithMoneyOpensItsIncome() throws Exception {
		RecordListAcitiy a = calendar();
		ViewGroup month = (ViewGroup) a.adapter.getView(0, null, null);
		// last is the month's final day. When today is that day, the 1st is used instead, so the
		// second tap always lands on a day other than today.
		LocalDate today = LocalDate.now(), last = today.withDayOfMonth(today.lengthOfMonth());
		TextView cell = (TextView) day(month, today);
		// Today's cell ends with 64.00, the sum of today's two incomes, and tapping it opens
		// IncomeActivity with today's ISO date as nowdate.
		assertTrue(cell.getText().toString().endsWith("64.00"));
		cell.performClick();
		assertEquals(today.toString(), next(IncomeActivity.class).getStringExtra("nowdate"));
		day(month, today.equals(last) ? today.withDayOfMonth(1) : last).performClick();
		// The other day has no money, so tapping it starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theMonthFilterShowsTheChosenMonthOrAnEmptyOne() throws Exception {
		RecordListAcitiy a = calendar();
		// Confirming the filter with its defaults keeps only the current month, and that month's
		// days map holds 64.00 under today's day number.
		a.findViewById(R.id.tv_right).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.tv_sure).performClick();
		assertEquals(1, a.adapter.getCount());
		assertEquals(LocalDate.now().getMonthValue(), a.adapter.getItem(0).month);
		assertEquals("64.00", a.adapter.getItem(0).days.get(LocalDate.now().getDayOfMonth()));

		a.findViewById(R.id.tv_right).performClick();
		// The picker is read from the dialog d shown by the first tap. Its minimum year gives one
		// month entry with an empty days map.
		NumberPicker year = (NumberPicker) d.findViewById(R.id.np_year);
		year.setValue(year.getMinValue());
		d.findViewById(R.id.tv_sure).performClick();
		assertEquals(1, a.adapter.getCount());
		assertEquals(year.getMinValue(), a.adapter.getItem(0).year);
		assertTrue(a.adapter.getItem(0).days.isEmpty());
	}

	@Test
	public void thePageSwitcherFinishesThisScreenAndOpensTheChosenOne() throws Exception {
		RecordListAcitiy a = calendar();
		TextView title = (TextView) a.findViewById(R.id.iv_title_right);
		assertEquals("收入概览", title.getText().toString());
		title.performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View items = pop.getContentView();
		// ids and screens are paired by index. Each tap must start the matching screen with flag i
		// + 1, so the flags run from 1 to 6, and the calendar itself takes flag 1.
		int[] ids = { R.id.tv_income_detail, R.id.tv_todays_income, R.id.tv_todays_visit, R.id.tv_todays_order,
				R.id.tv_days_income, R.id.tv_history_visit };
		Class<?>[] screens = { RecordListAcitiy.class, IncomeActivity.class, TodayVisitActivity.class,
				TodaysOrderActivity.class, AllIncomeAcitivity.class, HistoryVisitActivity.class };
		for (int i = 0; i < ids.length; i++) {
			items.findViewById(ids[i]).performClick();
			assertEquals(i + 1, next(screens[i]).getIntExtra("flag", 0));
		}
		// After the switch the calendar screen is finishing and the popup is dismissed.
		assertTrue(a.isFinishing());
		assertFalse(pop.isShowing());
	}
}
