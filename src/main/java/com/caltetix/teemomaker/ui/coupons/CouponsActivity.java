/*
 * Shows coupons fetched through CouponsListPresenter in a ListView, in one of two modes chosen by
 * the from extra. Browse mode asks with type=1 and ignores taps. Pick mode asks with type=5 plus
 * the goods id and price from the intent, checks the row whose id matches dijiaquan_id, and
 * returns either the tapped coupon or the no-use choice as result 2. The loading dialog is closed
 * in onComplete, which the presenter calls before the success or failure callback.
 */
package com.caltetix.teemomaker.ui.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.ui.coupons.presenter.CouponsListInterface;
import com.caltetix.teemomaker.ui.coupons.presenter.CouponsListPresenter;

import java.util.ArrayList;

/**
 * 优惠券。from=1 时只浏览自己的券；否则（SureOrderActivity，带 aid、allprice、dijiaquan_id）列出此单可用的券，
 * 点一张以结果 2、status 1 交回，"不使用优惠券" 以结果 2、status 0 交回。
 */
public class CouponsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * True unless from is exactly 1, so a missing extra (default 0) means pick mode.
	 */
	private boolean mPick;
	/**
	 * May be null; then no row is checked.
	 */
	private String mQuanId;
	private ArrayList<CouponsInfo> mList = new ArrayList<CouponsInfo>();
	private CouponsAdapter mAdapter;
	private TextView tv_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons);
		mPick = getIntent().getIntExtra("from", 0) != 1;
		mQuanId = getIntent().getStringExtra("dijiaquan_id");
		((TextView) findViewById(R.id.tv_title)).setText(mPick ? "选择优惠券" : "我的优惠券");
		View btn_no_use = findViewById(R.id.btn_no_use);
		btn_no_use.setVisibility(mPick ? View.VISIBLE : View.GONE);
		btn_no_use.setOnClickListener(this);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		ListView lv_coupons = (ListView) findViewById(R.id.lv_coupons);
		mAdapter = new CouponsAdapter();
		lv_coupons.setAdapter(mAdapter);
		lv_coupons.setOnItemClickListener(this);
		getCouponsList();
	}

	private void getCouponsList() {
		String params = "type=1";
		if (mPick) {
			// aid and allprice are read as String extras when the request is built.
			params = "type=5&goods_id=" + getIntent().getStringExtra("aid") + "&goods_price="
					+ getIntent().getStringExtra("allprice");
		}
		showLoadingDialog("请稍后...");
		CouponsListPresenter.getCouponsList(mContext, params, new CouponsListInterface() {
			@Override
			public void onSuccess(Object list) {
				// Unchecked cast; the presenter passes an ArrayList of CouponsInfo. The list is
				// swapped whole and the adapter reads the field.
				mList = (ArrayList<CouponsInfo>) list;
				mAdapter.notifyDataSetChanged();
				// Empty hint shown only after a successful load with no coupons.
				tv_empty.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(String msg) {
				showCustomToast(msg);
			}

			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Browse mode: taps do nothing.
		if (!mPick) {
			return;
		}
		CouponsInfo info = mList.get(position);
		Intent data = new Intent();
		// status 1 marks a chosen coupon; value and coupons_min are put as doubles, the other
		// extras as Strings.
		data.putExtra("status", 1);
		data.putExtra("value", info.getValue());
		data.putExtra("quanid", info.getQuan_id());
		data.putExtra("coupons_min", info.getMin());
		data.putExtra("coupons_describle", info.getDescription());
		data.putExtra("deadline", info.getDeadline());
		setResult(2, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_no_use) {
			// status 0 with no other extras means no coupon; the button is visible only in pick
			// mode.
			setResult(2, new Intent().putExtra("status", 0));
			finish();
		}
	}

	private class CouponsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public CouponsInfo getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_coupons, parent, false);
			}
			// Utils.getPrice1 formats value and min; a min of 0 or below shows 无门槛 instead of a
			// threshold.
			CouponsInfo info = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_value)).setText("¥" + Utils.getPrice1(info.getValue()));
			((TextView) convertView.findViewById(R.id.tv_min)).setText(
					info.getMin() > 0 ? "满" + Utils.getPrice1(info.getMin()) + "可用" : "无门槛");
			((TextView) convertView.findViewById(R.id.tv_describle)).setText(info.getDescription());
			((TextView) convertView.findViewById(R.id.tv_deadline)).setText("使用截止日期：" + info.getDeadline());
			ImageView iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			if (mPick) {
				iv_check.setVisibility(View.VISIBLE);
				// Quan ids come from getString and are non-null, so a null mQuanId just leaves
				// every row unchecked.
				iv_check.setImageResource(info.getQuan_id().equals(mQuanId) ? R.drawable.cb_check : R.drawable.cb_uncheck);
			} else {
				iv_check.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
