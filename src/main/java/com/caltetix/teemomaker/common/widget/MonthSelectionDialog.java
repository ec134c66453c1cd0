/*
 * Shows two NumberPickers, one for the year and one for the month, seeded with the current date.
 * The listener gets both values only when the confirm view is tapped; cancel just closes the
 * dialog.
 */
package com.caltetix.teemomaker.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.caltetix.teemomaker.R;

import java.util.Calendar;

/**
 * 选年份和月份的对话框（不选日），打开时停在当前年月。确定后回调一次，月份为 1-12，与服务器一致。
 */
public class MonthSelectionDialog extends Dialog implements View.OnClickListener {

	public interface OnDateSetListener {
		void onDateTimeSet(int year, int monthOfYear);
	}

	/** 可选的年份：今年及之前十年 */
	private static final int YEARS = 10;

	private final OnDateSetListener mListener;
	private final NumberPicker mYear, mMonth;

	public MonthSelectionDialog(Context context, OnDateSetListener listener) {
		super(context, R.style.CustomDialog);
		mListener = listener;
		setContentView(R.layout.dialog_month_selection);
		Calendar now = Calendar.getInstance();
		mYear = (NumberPicker) findViewById(R.id.np_year);
		mYear.setMinValue(now.get(Calendar.YEAR) - YEARS);
		mYear.setMaxValue(now.get(Calendar.YEAR));
		mYear.setValue(now.get(Calendar.YEAR));
		// The year wheel does not wrap, so scrolling past the current year cannot jump to the
		// oldest year.
		mYear.setWrapSelectorWheel(false);
		mMonth = (NumberPicker) findViewById(R.id.np_month);
		mMonth.setMinValue(1);
		mMonth.setMaxValue(12);
		// Calendar.MONTH counts from 0, so adding 1 gives the 1-12 range the month picker uses.
		mMonth.setValue(now.get(Calendar.MONTH) + 1);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.tv_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 让正在输入的数字生效
		mYear.clearFocus();
		mMonth.clearFocus();
		// The dialog is dismissed before the callback, whichever button was tapped.
		dismiss();
		if (v.getId() == R.id.tv_sure && mListener != null) {
			mListener.onDateTimeSet(mYear.getValue(), mMonth.getValue());
		}
	}
}
