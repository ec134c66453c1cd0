/*
 * Binds RankingItemBean rows to the ranking_list_item layout, reusing rows through a ViewHolder
 * stored as the view's tag.
 */
package com.caltetix.teemomaker.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltetix.teemomaker.R;

import java.util.List;

/**
 * 排行榜各行：名次（前三名红色）、名称、收入、团队人数。
 */
public class RankingListAdapter extends BaseAdapter {

	private List<RankingItemBean> mList;
	private LayoutInflater mInflater;

	public RankingListAdapter(List<RankingItemBean> list, Context context) {
		// The list is kept as given; changes to it appear after notifyDataSetChanged.
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public RankingItemBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated only when no recycled view is passed in; otherwise the holder
		// stored in its tag is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ranking_list_item, parent, false);
			holder = new ViewHolder();
			holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_income = (TextView) convertView.findViewById(R.id.tv_income);
			holder.tv_ordernum = (TextView) convertView.findViewById(R.id.tv_ordernum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RankingItemBean bean = getItem(position);
		holder.tv_rank.setText(String.valueOf(bean.paiming));
		// Only ranks 1 to 3 get the highlight color; 0, negative values and ranks above 3 are
		// grey.
		holder.tv_rank.setTextColor(bean.paiming >= 1 && bean.paiming <= 3 ? Color.parseColor("#F24A6C")
				: Color.parseColor("#666666"));
		holder.tv_name.setText(bean.customer_name);
		// The unit is appended to the raw string, so an empty money field shows just "元".
		holder.tv_income.setText(bean.money + "元");
		// An empty order_num likewise shows only the unit "人".
		holder.tv_ordernum.setText(bean.order_num + "人");
		return convertView;
	}

	class ViewHolder {
		TextView tv_rank;
		TextView tv_name;
		TextView tv_income;
		TextView tv_ordernum;
	}
}
