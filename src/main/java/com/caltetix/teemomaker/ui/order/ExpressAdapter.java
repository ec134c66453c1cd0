/*
 * Backs the logistics tracking list. The constructor copies entries into the adapter's own list,
 * add() appends more, and getView fills each recycled row through its ViewHolder. The row at
 * position 0 gets the accent colour on both its text and its timeline dot; every other row is
 * grey.
 */
package com.caltetix.teemomaker.ui.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ui.order.info.OrderItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流跟踪记录：每行一条进度（context）和时间（time），按快递接口返回的顺序，第一条（最新）高亮。
 * 行存在自己的列表里，调用方之后替换或改动它传入的列表都不影响这里。
 */
public class ExpressAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<OrderItemInfo> mList = new ArrayList<OrderItemInfo>();

	public ExpressAdapter(Context context, List<OrderItemInfo> list) {
		mInflater = LayoutInflater.from(context);
		if (list != null) {
			mList.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public OrderItemInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.express_item, null);
			holder = new ViewHolder();
			holder.v_dot = convertView.findViewById(R.id.v_dot);
			holder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderItemInfo info = getItem(position);
		holder.tv_context.setText(info.getContext());
		holder.tv_time.setText(info.getTime());
		// The colour is set on every bind, not only for row 0, because a recycled view that once
		// drew row 0 would otherwise keep the accent colour. For example, position 0 gets #F24A6C
		// and position 3 gets #999999.
		int color = Color.parseColor(position == 0 ? "#F24A6C" : "#999999");
		holder.tv_context.setTextColor(color);
		holder.v_dot.setBackgroundColor(color);
		return convertView;
	}

	/** 追加跟踪记录并刷新 */
	public void add(List<OrderItemInfo> list) {
		// Appended entries go after the existing ones, so position 0 stays the first entry of the
		// earliest list supplied.
		mList.addAll(list);
		notifyDataSetChanged();
	}

	class ViewHolder {
		private View v_dot;
		private TextView tv_context, tv_time;
	}
}
