/*
 * Feeds a ListView with one MonthView per ManHour, rebinding each MonthView through init with that
 * month's year, month and days and the shared listener. The adapter owns its list: the constructor
 * copies the given months, and clear followed by add replaces them, with add doing the refresh.
 */
package com.caltetix.teemomaker.ui.mylibrary.record;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.timessquare.MonthView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收入日历：每行一个月（MonthView），每天显示当天的收入，点某一天交给构造时传入的监听。
 */
public class ManHourAdapter extends BaseAdapter {

	private Context mContext;
	private MonthView.Listener mListener;
	private List<ManHour> mList = new ArrayList<ManHour>();

	/** list 是初始的月份，可为 null */
	public ManHourAdapter(Context context, MonthView.Listener listener, List<ManHour> list) {
		mContext = context;
		mListener = listener;
		if (list != null) {
			mList.addAll(list);
		}
	}

	/** 不刷新，调用方随后 add() */
	public void clear() {
		mList.clear();
	}

	/** 追加月份并刷新 */
	public void add(List<ManHour> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ManHour getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused only when it is already a MonthView; anything else gets a new one.
		MonthView monthView = convertView instanceof MonthView ? (MonthView) convertView : new MonthView(mContext);
		ManHour hour = getItem(position);
		// month 与服务器和月份筛选一致，为 1-12
		monthView.init(hour.year, hour.month, hour.days, mListener);
		return monthView;
	}
}
