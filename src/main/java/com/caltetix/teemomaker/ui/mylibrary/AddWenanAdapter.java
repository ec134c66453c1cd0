/*
 * Backs a grid of picked image Uris followed by an add cell; callers add Uris one at a time and
 * read them back with getmList. getCount, getItem and getView all treat positions below the list
 * size as pictures and the next one as the add cell, which exists only while fewer than MAX are
 * picked. Views are recycled through a ViewHolder, so every bind resets visibility, image and
 * click state for its kind of cell.
 */
package com.caltetix.teemomaker.ui.mylibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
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
 * 添加文案的图片宫格：已选图片的缩略图，最后一格是“添加图片”，点它执行构造时传入的监听（打开图库）。
 * 最多 MAX 张，选满后不再显示添加格。
 */
public class AddWenanAdapter extends BaseAdapter {

	private static final int MAX = 9;

	private LayoutInflater mInflater;
	private View.OnClickListener mOnAddClick;
	private List<Uri> mList = new ArrayList<Uri>();

	public AddWenanAdapter(Context context, View.OnClickListener onAddClick) {
		mInflater = LayoutInflater.from(context);
		mOnAddClick = onAddClick;
	}

	/** 已选图片，按选择顺序，即要上传的文件 */
	public List<Uri> getmList() {
		return mList;
	}

	/** 追加一张已选图片并刷新 */
	public void add(Uri uri) {
		// Uris past MAX are dropped silently; the refresh still runs.
		if (mList.size() < MAX) {
			mList.add(uri);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: 3 pictures give 4 cells, the 4th being the add cell; 9 pictures give 9 cells
		// and no add cell.
		return mList.size() < MAX ? mList.size() + 1 : mList.size();
	}

	/** 图片格返回它的 Uri，添加格返回 null */
	@Override
	public Uri getItem(int position) {
		return position < mList.size() ? mList.get(position) : null;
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
			convertView = mInflater.inflate(R.layout.add_wenan_item, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position < mList.size()) {
			holder.tv_add.setVisibility(View.GONE);
			holder.iv_pic.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mList.get(position).toString(), holder.iv_pic);
			// A recycled add cell became clickable when its listener was set; removing the
			// listener does not undo that, so clickable is reset here as well.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		} else {
			holder.iv_pic.setVisibility(View.GONE);
			// Clears any picture left over from a recycled picture cell.
			holder.iv_pic.setImageDrawable(null);
			holder.tv_add.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(mOnAddClick);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_pic;
		private TextView tv_add;
	}
}
