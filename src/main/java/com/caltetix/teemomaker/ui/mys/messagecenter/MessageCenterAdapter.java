/*
 * Feeds a ListView with message rows from a list the adapter owns. The constructor and add() fill
 * that list by copying entries from the caller's list. Cells are reused through a ViewHolder kept
 * in each view's tag. Paging works by calling clear() and then add(), so the single
 * notifyDataSetChanged in add() covers both steps.
 */
package com.caltetix.teemomaker.ui.mys.messagecenter;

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

/**
 * 消息列表：每行标题（huodongsubject）、内容和时间。行存在自己的列表里，构造时传入 null 即为空列表。
 */
public class MessageCenterAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Owned by the adapter and filled only by copying, so changing the caller's list afterwards
	 * has no effect here.
	 */
	private List<MessageCenterInfo> mList = new ArrayList<MessageCenterInfo>();

	public MessageCenterAdapter(Context context, List<MessageCenterInfo> list) {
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
	public MessageCenterInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new cell is inflated only when there is no recycled one. The holder stored in its tag
	 * saves the three findViewById lookups when a cell is reused.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.message_center_item, null);
			holder = new ViewHolder();
			holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageCenterInfo info = getItem(position);
		holder.tv_subject.setText(info.huodongsubject);
		holder.tv_content.setText(info.content);
		holder.tv_time.setText(info.time);
		return convertView;
	}

	/** 不刷新，调用方随后 add() */
	public void clear() {
		mList.clear();
	}

	/** 追加一页消息并刷新 */
	public void add(List<MessageCenterInfo> list) {
		// Unlike the constructor, this does not skip a null argument.
		mList.addAll(list);
		notifyDataSetChanged();
	}

	class ViewHolder {
		private TextView tv_subject, tv_content, tv_time;
	}
}
