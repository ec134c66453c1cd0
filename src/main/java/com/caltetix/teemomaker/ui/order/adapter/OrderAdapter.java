/*
 * Backs an order list: it holds OrderInfo entries and fills one recycled order_item row per entry
 * with image, title, item count, total, status, date and buyer contact. Each row's child views are
 * cached in a ViewHolder kept in the row's tag. Because rows are reused, getView rewrites every
 * field and every status view's visibility on each call. Callers replace the contents with clear
 * followed by add, and add alone triggers the redraw.
 */
package com.caltetix.teemomaker.ui.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ui.order.info.OrderInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<OrderInfo> list;
	int is_seller;

	public OrderAdapter(Context context, List<OrderInfo> list,int is_seller) {
		// The caller's list is kept by reference, so clear and add change the same list the caller
		// holds. A null list becomes a fresh empty list, so getCount returns 0.
		this.list = list != null ? list : new ArrayList<OrderInfo>();
		inflater = LayoutInflater.from(context);
		this.is_seller=is_seller;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they shift whenever earlier entries are cleared or
		// inserted.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final OrderInfo info = list.get(position);
		// Only a new row is inflated and has its child views looked up; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_item, null);
			holder = new ViewHolder();
			
			holder.iv_goods_img = (ImageView) convertView.findViewById(R.id.iv_goods_img);// 图片
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);// 商品名称
			holder.tv_goods_number = (TextView) convertView.findViewById(R.id.tv_goods_number);// 多件
			holder.tv_goods_sum_price = (TextView) convertView.findViewById(R.id.tv_goods_sum_price);// 总额
			holder.tv_goods_status = (TextView) convertView.findViewById(R.id.tv_goods_status);// 订单状态
			holder.tv_goods_status_another = (TextView) convertView.findViewById(R.id.tv_goods_status_another);// 待付款
			holder.tv_goods_status_another_1 = (TextView) convertView.findViewById(R.id.tv_goods_status_another_1);// 退货中
			holder.tv_goods_date = (TextView) convertView.findViewById(R.id.tv_goods_date);// 商品申请日期
			holder.tv_contact_num=(TextView) convertView.findViewById(R.id.tv_contact_num);// 买家联系方式
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(info.getPicurl(),holder.iv_goods_img);// 图片
		holder.tv_goods_name.setText(info.getSubject());// 商品名称

		// A single item shows no count text; any other count is shown with its prefix, so num "3"
		// gives 等3件. Both branches set the text, so a recycled row never keeps a stale count.
		if(info.getNum().equals("1")){
			holder.tv_goods_number.setText(null);// 多件
		}else{
			holder.tv_goods_number.setText("等" + info.getNum() + "件");// 多件
		}
		holder.tv_goods_sum_price.setText("总额：¥" + info.getActual_pay_money());// 总额元
		// 等待买家付款
		if (info.getIs_pay_change().equals("待付款")) {
			// Each status branch hides the other two status views and shows one, because a
			// recycled row may still show the view chosen for a different order.
			holder.tv_goods_status.setVisibility(View.GONE);
			holder.tv_goods_status_another_1.setVisibility(View.GONE);
			holder.tv_goods_status_another.setVisibility(View.VISIBLE);
			holder.tv_goods_status_another.setText(info.getIs_pay_change());
			// setFlags replaces every paint flag with underline only, which is why anti-aliasing
			// is switched back on just after.
			holder.tv_goods_status_another.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
			holder.tv_goods_status_another.getPaint().setAntiAlias(true);// 抗锯齿   
			
		} else if (info.getIs_pay_change().equals("退货中")) {
			holder.tv_goods_status.setVisibility(View.GONE);
			holder.tv_goods_status_another.setVisibility(View.GONE);
			holder.tv_goods_status_another_1.setVisibility(View.VISIBLE);
			holder.tv_goods_status_another_1.setText(info.getIs_pay_change());
			holder.tv_goods_status_another_1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
			holder.tv_goods_status_another_1.getPaint().setAntiAlias(true);// 抗锯齿  
		}
		else {
			// Any status other than the two above uses the plain, non-underlined status view.
			holder.tv_goods_status_another.setVisibility(View.GONE);
			holder.tv_goods_status_another_1.setVisibility(View.GONE);
			holder.tv_goods_status.setVisibility(View.VISIBLE);
			holder.tv_goods_status.setText(info.getIs_pay_change());
		}
		holder.tv_goods_date.setText(info.getCreate_time());
		holder.tv_contact_num.setText("顾客："+info.getContact_num());// 买家联系方式
		return convertView;
	}

	public class ViewHolder {
		private ImageView iv_goods_img;
		private TextView tv_goods_name, tv_goods_number, tv_goods_status,tv_goods_status_another,tv_goods_status_another_1,tv_goods_date,tv_contact_num,
		tv_goods_sum_price;
	}

	/**
	 * 清空列表
	 */
	public void clear() {
		// Does not notify the list view. The fragments call add right afterwards, and its
		// notifyDataSetChanged redraws the cleared rows as well.
		list.clear();
	}

	/**
	 * 向列表添加新的数据
	 * 
	 * @param orderInfos
	 */
	public void add(List<OrderInfo> orderInfos) {
		// Appends in server order and redraws once after the whole batch; an empty batch still
		// triggers a redraw.
		for (int i = 0; i < orderInfos.size(); i++) {
			list.add(orderInfos.get(i));
		}
		notifyDataSetChanged();
	}

}
