/*
 * Backs an earnings list with its own List<Income>, which callers grow with add and empty with
 * clear. getView inflates income_item only when no recycled row is given and caches its three
 * TextViews in a ViewHolder set as the row's tag, so recycled rows are rebound without new
 * lookups.
 */
package com.caltetix.teemomaker.ui.mylibrary.income;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltetix.teemomaker.R;

import java.util.ArrayList;
import java.util.List;

public class IncomeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Income> myList;

	public IncomeAdapter(Context context) {
		myList = new ArrayList<Income>();
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Income getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// No row has its own id; this is fine while hasStableIds keeps BaseAdapter's default of
		// false.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The row is inflated with no parent, which is why the InflateParams lint warning is
			// suppressed above.
			convertView = mInflater.inflate(R.layout.income_item, null);

			holder = new ViewHolder();
			holder.tv_subject = (TextView) convertView
					.findViewById(R.id.tv_subject);
			holder.tv_lirun = (TextView) convertView
					.findViewById(R.id.tv_lirun);
			holder.tv_posttime = (TextView) convertView
					.findViewById(R.id.tv_posttime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Income income = getItem(position);
		holder.tv_subject.setText(income.subject);
		// Profit is shown as the server's text after a yuan sign, with no formatting; for example,
		// "12.5" becomes "¥12.5".
		holder.tv_lirun.setText("¥" + (income.lirun));
		holder.tv_posttime.setText(income.posttime);
		return convertView;
	}

	public void add(ArrayList<Income> incomes) {
		for (int i = 0; i < incomes.size(); i++) {
			myList.add(incomes.get(i));
		}
		this.notifyDataSetChanged();
	}

	/**
	 * This does not notify the list. The activities set the adapter again after clearing, and the
	 * following add calls notifyDataSetChanged.
	 */
	public void clear() {
		myList.clear();
	}

	class ViewHolder {
		private TextView tv_subject, tv_lirun, tv_posttime;
	}
}
