/*
 * Pages through Qurl.zhangdan with p=page into a PullToRefreshListView of Bill rows. page is the
 * next page to fetch: pulling down resets it to 1, pulling up reuses it, and each good reply
 * advances it. A good first page clears the old rows before appending, and an empty page leaves
 * only pull-down. BillAdapter shows each amount with a sign and a color chosen by whether it is
 * negative.
 */
package com.caltetix.teemomaker.ui.mys.bill;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单：余额的每一笔进出（充值、提现、收入、消费），最新的在前，分页加载；下拉从第一页重载，上拉加载下一页。
 */
public class BillActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView lv_bill;
	private TextView tv_null;
	private BillAdapter adapter;
	/** 下一次请求的页码，从 1 开始 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill);
		((TextView) findViewById(R.id.tv_title)).setText("账单");
		tv_null = (TextView) findViewById(R.id.tv_null);
		lv_bill = (PullToRefreshListView) findViewById(R.id.lv_bill);
		adapter = new BillAdapter(mContext);
		lv_bill.setAdapter(adapter);
		lv_bill.setOnRefreshListener(this);
		showLoadingDialog("加载中，请稍候...");
		getBill();
	}

	private void getBill() {
		// Example: the first request body is "p=1"; after two successful pages it is "p=3".
		QHttpClient.PostConnection(mContext, Qurl.zhangdan, "p=" + page, new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject json) {
				dismissLoadingDialog();
				lv_bill.onRefreshComplete();
				try {
					// A status other than 1 keeps page and the rows; the server's info is shown,
					// or a default text when it is missing.
					if (json.getInt("status") != 1) {
						showCustomToast(json.optString("info", "网络请求失败，请稍后再试"));
						return;
					}
					JSONArray content = json.getJSONArray("content");
					List<Bill> bills = new ArrayList<Bill>();
					for (int i = 0; i < content.length(); i++) {
						JSONObject o = content.getJSONObject(i);
						Bill bill = new Bill();
						bill.subject = o.getString("subject");
						// A non-numeric money or any missing key throws and drops the whole page.
						bill.money = o.getDouble("money");
						bill.time = o.getString("time");
						// The status key must be present even when its value is empty; an absent
						// key throws.
						bill.status = o.getString("status");
						bills.add(bill);
					}
					// Clearing happens only after a good first page, so a failed refresh keeps the
					// old rows.
					if (page == 1) {
						adapter.clear();
					}
					// Advanced even on an empty page; pull-up is then turned off below.
					page++;
					adapter.add(bills);
					// 空页说明没有更多了，只留下拉刷新
					lv_bill.setMode(bills.size() > 0 ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
					// The hint reflects all rows loaded so far.
					tv_null.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					showCustomToast("系统繁忙，请稍后再试");
				}
			}

			@Override
			public void onFailure() {
				dismissLoadingDialog();
				lv_bill.onRefreshComplete();
				showCustomToast("网络异常，请稍候再试");
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		getBill();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getBill();
	}

	/** 一笔账：money 为正是进账，为负是出账；status 是处理状态，如“处理中”，可为空 */
	static class Bill {
		String subject, time, status;
		double money;
	}

	static class BillAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Bill> mList = new ArrayList<Bill>();

		BillAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Does not notify; getBill calls add right after.
		 */
		void clear() {
			mList.clear();
		}

		void add(List<Bill> list) {
			mList.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Bill getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled without a holder; all four fields are set on every bind, so no
			// stale text stays.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.bill_item, null);
			}
			Bill bill = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_subject)).setText(bill.subject);
			((TextView) convertView.findViewById(R.id.tv_time)).setText(bill.time);
			((TextView) convertView.findViewById(R.id.tv_status)).setText(bill.status);
			TextView tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			// Zero counts as income and shows "+" in the accent color. A negative amount is
			// negated before formatting, so -12.5 shows as "-" followed by Utils.getPrice2(12.5).
			if (bill.money >= 0) {
				tv_money.setText("+" + Utils.getPrice2(bill.money));
				tv_money.setTextColor(Color.parseColor("#F24A6C"));
			} else {
				tv_money.setText("-" + Utils.getPrice2(-bill.money));
				tv_money.setTextColor(Color.parseColor("#333333"));
			}
			return convertView;
		}
	}
}
