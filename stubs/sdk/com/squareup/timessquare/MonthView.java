package com.squareup.timessquare;

import java.util.Calendar;
import java.util.Map;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the app's fork of times-square's MonthView (no registry serves the fork): one month
 * as a grid built in code, the title "yyyy年M月", a row of weekday names from Sunday, then one row
 * per week. Each day is a TextView with its number and the day's money under it, tagged with its
 * MonthCellDescriptor; a tap on a day calls the Listener.
 */
public class MonthView extends LinearLayout {
	private static final String[] WEEKDAYS = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int MONEY_COLOR = 0xFFFF6600;

	public interface Listener {
		void handleClick(MonthCellDescriptor cell);
	}

	public MonthView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public MonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Shows the month (1-12) of year; moneyByDay maps a day of the month to its money, days without
	 * an entry show none. May be called again to show another month (a recycled list row).
	 */
	public void init(int year, int month, Map<Integer, String> moneyByDay, final Listener listener) {
		removeAllViews();
		TextView title = new TextView(getContext());
		title.setText(year + "年" + month + "月");
		title.setGravity(Gravity.CENTER);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setPadding(0, dp(8), 0, dp(8));
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout header = newRow();
		for (String weekday : WEEKDAYS) {
			header.addView(newCell(weekday), cellParams());
		}

		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(year, month - 1, 1);
		int offset = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		LinearLayout row = null;
		for (int i = 0; i < offset + days || i % 7 != 0; i++) {
			if (i % 7 == 0) {
				row = newRow();
			}
			int dayOfMonth = i - offset + 1;
			if (dayOfMonth < 1 || dayOfMonth > days) {
				row.addView(newCell(""), cellParams());
				continue;
			}
			day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			String money = moneyByDay == null ? null : moneyByDay.get(dayOfMonth);
			final MonthCellDescriptor cell = new MonthCellDescriptor(day.getTime(), money);
			TextView view = newCell(dayText(dayOfMonth, cell.getManhour()));
			view.setLines(2);
			view.setTag(cell);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.handleClick(cell);
					}
				}
			});
			row.addView(view, cellParams());
		}
	}

	private CharSequence dayText(int dayOfMonth, String money) {
		String number = String.valueOf(dayOfMonth);
		SpannableString text = new SpannableString(number + "\n" + money);
		int start = number.length() + 1;
		text.setSpan(new RelativeSizeSpan(0.8f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(new ForegroundColorSpan(MONEY_COLOR), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}

	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView newCell(CharSequence text) {
		TextView cell = new TextView(getContext());
		cell.setText(text);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, dp(4), 0, dp(4));
		return cell;
	}

	private static LayoutParams cellParams() {
		return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
