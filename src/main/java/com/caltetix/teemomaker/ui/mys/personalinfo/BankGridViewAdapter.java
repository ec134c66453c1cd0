/*
 * Supplies the cells of a grid of banks the user can bind. The constructor and resetList copy
 * entries into the adapter's own list. Each cell shows the bank icon, loaded asynchronously
 * through the Universal Image Loader singleton, and the bank name. Recycled cells keep their view
 * lookups in a ViewHolder tag.
 */
package com.caltetix.teemomaker.ui.mys.personalinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ui.mys.info.BankGridViewInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 可绑定银行的宫格：每格银行图标和名称。列表可为 null（空宫格），resetList 整体替换。
 */
public class BankGridViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<BankGridViewInfo> mList = new ArrayList<BankGridViewInfo>();

	public BankGridViewAdapter(Context context, List<BankGridViewInfo> list) {
		mInflater = LayoutInflater.from(context);
		if (list != null) {
			mList.addAll(list);
		}
	}

	/** 用新的银行列表替换当前内容并刷新 */
	public void resetList(List<BankGridViewInfo> list) {
		// Clearing before copying means a null list leaves the grid empty instead of keeping the
		// old banks.
		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public BankGridViewInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A reused cell is handed to displayImage again with the new address, so the loader is asked
	 * for the current bank's icon on that same ImageView.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bank_grid_item, null);
			holder = new ViewHolder();
			holder.iv_bank_img = (ImageView) convertView.findViewById(R.id.iv_bank_img);
			holder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BankGridViewInfo info = getItem(position);
		// The address is passed as stored; the loader fetches it off the main thread and sets the
		// bitmap when it arrives.
		ImageLoader.getInstance().displayImage(info.getBank_img_url(), holder.iv_bank_img);
		holder.tv_bank_name.setText(info.getBank_name());
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_bank_img;
		private TextView tv_bank_name;
	}
}
