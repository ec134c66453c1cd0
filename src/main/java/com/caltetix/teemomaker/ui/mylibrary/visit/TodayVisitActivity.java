/*
 * Loads visit records from Qurl.fangwen page by page into a PullToRefreshListView, taking the
 * visit type from getVisitType so a subclass can change the query. page holds the next page to
 * fetch: pulling down resets it to 1, pulling up reuses it, and each reply with status 1 that
 * parses advances it. The first page clears the adapter before appending, and an empty page
 * switches the list to pull-down only. The header shows money and ranking from mSession.
 */
package com.caltetix.teemomaker.ui.mylibrary.visit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.ui.mylibrary.record.PopWindowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日访问：我店铺今天的访问记录（访问的页面和时间），最新的在前，分页加载。标题栏是统计页切换菜单（flag 3）。
 * HistoryVisitActivity 只换了 getVisitType()。
 */
public class TodayVisitActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView lv_visit;
	private TextView tvNoData;
	private VisitAdapter adapter;
	/** 下一次请求的页码，从 1 开始 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit);
		new PopWindowUtils(this).setProvity((TextView) findViewById(R.id.iv_title_right),
				(RelativeLayout) findViewById(R.id.title_layout));
		((TextView) findViewById(R.id.tv_total_shouyi)).setText(mSession.getMoney());
		((TextView) findViewById(R.id.tv_paiming)).setText(mSession.getPaiming());
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		lv_visit = (PullToRefreshListView) findViewById(R.id.lv_visit);
		adapter = new VisitAdapter(mContext);
		lv_visit.setAdapter(adapter);
		lv_visit.setOnRefreshListener(this);
		// The loading dialog is shown only for the first load; later pulls rely on the list's own
		// indicator.
		showLoadingDialog("加载中，请稍候...");
		getVisit();
	}

	/** 1 今日访问，2 历史访问（今天以前） */
	protected int getVisitType() {
		return 1;
	}

	private void getVisit() {
		// Example: the first call sends "type=1&p=1"; after one successful page it sends
		// "type=1&p=2".
		String params = "type=" + getVisitType() + "&p=" + page;
		QHttpClient.PostConnection(mContext, Qurl.fangwen, params, new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject json) {
				dismissLoadingDialog();
				// Ends the pull indicator for every reply, including an error status or a parse
				// failure.
				lv_visit.onRefreshComplete();
				try {
					// A status other than 1 leaves page and the rows unchanged, so the next pull
					// asks for the same page again.
					if (json.getInt("status") != 1) {
						showCustomToast(json.optString("info", "网络请求失败，请稍后再试"));
						return;
					}
					JSONArray content = json.getJSONArray("content");
					List<String[]> visits = new ArrayList<String[]>();
					for (int i = 0; i < content.length(); i++) {
						JSONObject o = content.getJSONObject(i);
						// A missing subject or time throws and discards the whole page, leaving
						// page unchanged.
						visits.add(new String[] { o.getString("subject"), o.getString("time") });
					}
					// Clearing waits for a good reply, so a failed pull-down refresh keeps the old
					// rows.
					if (page == 1) {
						adapter.clear();
					}
					// Advanced even for an empty page; the mode change below then stops pull-up
					// from asking past the end.
					page++;
					adapter.add(visits);
					// 空页说明没有更多了，只留下拉刷新
					lv_visit.setMode(visits.size() > 0 ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
					// The hint depends on the total row count, not on this page.
					tvNoData.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
					showCustomToast("系统繁忙，请稍后再试");
				}
			}

			@Override
			public void onFailure() {
				dismissLoadingDialog();
				lv_visit.onRefreshComplete();
				showCustomToast("网络异常，请稍候再试");
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		getVisit();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getVisit();
	}

	/** 每行一次访问：{访问的页面, 时间} */
	static class VisitAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<String[]> mList = new ArrayList<String[]>();

		VisitAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Does not notify; getVisit always calls add right after, and add does.
		 */
		void clear() {
			mList.clear();
		}

		void add(List<String[]> list) {
			mList.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public String[] getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.visit_item, null);
			}
			String[] visit = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_subject)).setText(visit[0]);
			((TextView) convertView.findViewById(R.id.tv_time)).setText(visit[1]);
			return convertView;
		}
	}
}
