/*
 * Lists the products of one order. getView fills a recycled row through its ViewHolder with an
 * asynchronously loaded picture, the name, the attribute text, and the price and quantity with
 * prefixes. It has no add or reset method, so the row set depends only on the list given to the
 * constructor.
 */
package com.caltetix.teemomaker.ui.order.goodslist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ui.order.info.OrderItemInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单商品清单：每行图片、名称、规格、单价和数量。传入的列表为 null 时清单为空。
 */
public class GoodsListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<OrderItemInfo> mList;

	public GoodsListAdapter(Context context, List<OrderItemInfo> list) {
		mInflater = LayoutInflater.from(context);
		// The caller's list itself is kept, not copied, so changes the caller makes to it show up
		// once the list view redraws. A null argument gets a new empty list, so getCount returns
		// 0.
		mList = list != null ? list : new ArrayList<OrderItemInfo>();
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
			convertView = mInflater.inflate(R.layout.goods_list_item, null);
			holder = new ViewHolder();
			holder.iv_picurl = (ImageView) convertView.findViewById(R.id.iv_picurl);
			holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.tv_goods_attr = (TextView) convertView.findViewById(R.id.tv_goods_attr);
			holder.tv_single_price = (TextView) convertView.findViewById(R.id.tv_single_price);
			holder.tv_goods_number = (TextView) convertView.findViewById(R.id.tv_goods_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderItemInfo info = getItem(position);
		ImageLoader.getInstance().displayImage(info.getPicurl(), holder.iv_picurl);
		holder.tv_subject.setText(info.getSubject());
		// A product without attributes shows an empty attribute line.
		holder.tv_goods_attr.setText(info.getGoods_attr() == null ? "" : info.getGoods_attr());
		// Prefixes are added to whatever the item holds; for example, a price of "12.50" shows as
		// "¥12.50" and a quantity of 3 as "x3".
		holder.tv_single_price.setText("¥" + info.getSingle_price());
		holder.tv_goods_number.setText("x" + info.getGoods_number());
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_picurl;
		private TextView tv_subject, tv_goods_attr, tv_single_price, tv_goods_number;
	}
}
