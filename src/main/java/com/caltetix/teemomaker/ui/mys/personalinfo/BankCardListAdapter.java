/*
 * Adapter for the bank card list. It keeps a list of BankCardListInfo, using a new empty one when
 * given null. Each row shows the bank name prefixed by "中国", the card tail prefixed by "尾号", and a
 * logo loaded through Universal Image Loader. Rows are recycled with a ViewHolder stored in the
 * view's tag.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BankCardListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<BankCardListInfo> list;

	public BankCardListAdapter(Context context, List<BankCardListInfo> list) {
		if (list == null) {
			this.list = new ArrayList<BankCardListInfo>();
		} else {
			this.list = list;
		}
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BankCardListInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply the positions.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		BankCardListInfo info = getItem(position);
		// Only a fresh row is inflated and looked up; a recycled row gives back its holder from
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bank_card_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivBankLogo = (ImageView) convertView.findViewById(R.id.iv_bank_logo);
			viewHolder.tvBankName = (TextView) convertView.findViewById(R.id.tv_bank_name);
			viewHolder.tvBankWeihao = (TextView) convertView.findViewById(R.id.tv_bank_weihao);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvBankName.setText("中国" + info.getBankName());
		viewHolder.tvBankWeihao.setText("尾号" + info.getBankWeihao());
		ImageLoader.getInstance().displayImage(info.getImgUrl(), viewHolder.ivBankLogo);
		return convertView;
	}

	public void add(ArrayList<BankCardListInfo> arrayList) {
		// The old list is emptied before the reference is swapped, so a list passed in earlier is
		// cleared too; the new list is kept as given, not copied.
		list.clear();
		list = arrayList;
		notifyDataSetChanged();
	}

	public class ViewHolder {
		ImageView ivBankLogo;
		TextView tvBankName;
		TextView tvBankWeihao;
	}
}
