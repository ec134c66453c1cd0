/*
 * Backs the distributor list view. The activity appends each fetched page through add, and getView
 * binds each row through a recycled holder. Tapping a row's rank icon opens a new
 * MyDistributorActivity for that distributor, one level deeper. The level recorded by the last add
 * is shared with that click listener.
 */
package com.caltetix.teemomaker.ui.mys.mydistributor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;

import java.util.ArrayList;
import java.util.List;

public class DistributorListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	// List用以存放Distributor对象
	private List<Distributor> myList;
	Context mContext;

	public DistributorListAdapter(Context context) {
		mContext = context;
		myList = new ArrayList<Distributor>();
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Distributor getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are not used; every row reports 0.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.distributor_item, null);
			holder = new ViewHolder();
			holder.tv_bianhao = (TextView) convertView
					.findViewById(R.id.tv_bianhao);
			holder.distributor_name = (TextView) convertView
					.findViewById(R.id.distributor_name);
			holder.add_time = (TextView) convertView.findViewById(R.id.add_time);
			holder.income = (TextView) convertView.findViewById(R.id.income);
			holder.rank = (ImageView) convertView.findViewById(R.id.rank);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Distributor mDistributor = getItem(position);
		// Shows a 1-based running number, e.g. position 0 displays "1".
		holder.tv_bianhao.setText(position + 1 + "");
		// The row position is stored on the icon so the one shared listener can look up which
		// distributor was tapped.
		holder.rank.setTag(position);
		holder.rank.setOnClickListener(levelClickListener);
		holder.distributor_name.setText(mDistributor.distributor_name);
		holder.add_time.setText(mDistributor.add_time);
		holder.income.setText(mDistributor.income);
		// Levels other than 1 to 3 set no image, so a recycled row keeps the icon its view showed
		// before.
		if (mDistributor.level == 1) {
			holder.rank.setImageResource(R.drawable.level_1);
		} else if (mDistributor.level == 2) {
			holder.rank.setImageResource(R.drawable.level_2);
		} else if (mDistributor.level == 3) {
			holder.rank.setImageResource(R.drawable.level_3);
		}
		return convertView;
	}

	/**
	 * Appends rather than replaces, so callers clear first when they want a fresh list. The level
	 * is stored before the redraw so later icon clicks read it.
	 */
	public void add(ArrayList<Distributor> newList, int level) {
		current_level = level;
		for (int i = 0; i < newList.size(); i++) {
			myList.add(newList.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * Does not notify the list itself; the caller's following add, which calls
	 * notifyDataSetChanged, redraws it.
	 */
	public void clear() {
		myList.clear();
	}

	class ViewHolder {
		private TextView tv_bianhao, distributor_name, add_time, income;
		private ImageView rank;
	}

	int current_level = 1;
	View.OnClickListener levelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int tag = (Integer) v.getTag();
			Distributor mDistributor = getItem(tag);
			Intent intent = new Intent(mContext, MyDistributorActivity.class);
			intent.putExtra("puid", mDistributor.puid);
			intent.putExtra("distributor_name", mDistributor.distributor_name);
			// Opens the child screen one level above the level this list was loaded for, e.g. 1
			// becomes 2.
			intent.putExtra("level", current_level + 1);
			mContext.startActivity(intent);
		}
	};
}
