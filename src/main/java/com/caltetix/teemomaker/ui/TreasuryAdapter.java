/*
 * Shows TreasuryModel articles with a cover image, subject and description. The adapter keeps its
 * own list, which callers empty with clear and extend with add; each call redraws the list.
 */
package com.caltetix.teemomaker.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 创富宝典的文章列表：封面、标题、简介。
 */
public class TreasuryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Owned by the adapter: the constructor and add copy entries in, so later changes to the
	 * caller's list do not show here.
	 */
	private List<TreasuryModel> mList = new ArrayList<TreasuryModel>();

	/** list 可以为 null */
	public TreasuryAdapter(Context context, List<TreasuryModel> list) {
		mInflater = LayoutInflater.from(context);
		if (list != null) {
			// A null list leaves the adapter empty.
			mList.addAll(list);
		}
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void add(List<TreasuryModel> list) {
		// Appends after the existing rows, so loading more results keeps the earlier ones; call
		// clear first to replace them instead.
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public TreasuryModel getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.treasury_item, parent, false);
			holder = new ViewHolder();
			holder.iv_picurl = (ImageView) convertView.findViewById(R.id.iv_picurl);
			holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TreasuryModel m = getItem(position);
		// The image is requested on every bind, reused rows included, so each recycled view is
		// pointed at its new cover.
		ImageLoader.getInstance().displayImage(m.picurl, holder.iv_picurl);
		holder.tv_subject.setText(m.subject);
		holder.tv_description.setText(m.description);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_picurl;
		TextView tv_subject;
		TextView tv_description;
	}
}
