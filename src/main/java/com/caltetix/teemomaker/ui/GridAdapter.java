/*
 * Binds image addresses to square grid cells, loading each picture through ImageLoader. Each cell
 * shows a checked or unchecked box depending on whether its address is in the selected list.
 */
package com.caltetix.teemomaker.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.caltetix.teemomaker.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 推广图片的九宫格：正方形图片，右上角的勾表示是否选中（selected 里有这张图的地址）。
 */
public class GridAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;
	/**
	 * Held by reference, not copied: the caller changes it and calls notifyDataSetChanged to
	 * redraw the boxes.
	 */
	private List<String> mSelected;

	public GridAdapter(Context context, List<String> list, List<String> selected) {
		mContext = context;
		mList = list;
		mSelected = selected;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_pic_item, parent, false);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 格子为正方形：边长取列宽，列宽未知时取屏宽的三分之一
		int size = parent instanceof GridView ? ((GridView) parent).getColumnWidth() : 0;
		if (size <= 0) {
			// Example: a screen 1080 px wide gives cells of 360 px.
			size = mContext.getResources().getDisplayMetrics().widthPixels / 3;
		}
		holder.iv_pic.getLayoutParams().height = size;
		String url = getItem(position);
		// The tag records which address a recycled view already shows, so scrolling back to the
		// same picture skips a reload.
		if (!url.equals(holder.iv_pic.getTag())) {
			holder.iv_pic.setTag(url);
			ImageLoader.getInstance().displayImage(url, holder.iv_pic);
		}
		// contains uses equals, so a cell counts as selected only when its address matches a
		// selected string exactly.
		holder.iv_check.setImageResource(mSelected.contains(url) ? R.drawable.cb_check : R.drawable.cb_uncheck);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_pic;
		ImageView iv_check;
	}
}
