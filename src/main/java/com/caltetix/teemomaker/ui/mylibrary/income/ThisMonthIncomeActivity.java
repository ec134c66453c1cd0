/*
 * Shows this month's earnings records in a paged pull-to-refresh list titled 本月收益. It sends the
 * "nowdate" extra and a page number to Qurl.today_shouyi and appends each status-1 reply's Income
 * rows to an IncomeAdapter. Page 1 replaces the current rows, and page advances after each
 * successful load. Total earnings and ranking come from Session, and the title bar has no popup.
 */
package com.caltetix.teemomaker.ui.mylibrary.income;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.Session;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThisMonthIncomeActivity extends BaseActivity {

	ProgressBar progressBar;
	PullToRefreshListView ClassList;
	IncomeAdapter adapter;
	View iv_no_data;
	private TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("本月收益");
		adapter = new IncomeAdapter(mContext);
		iv_no_data=findViewById(R.id.iv_no_data);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		ClassList = (PullToRefreshListView) findViewById(R.id.classlist);
		ClassList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Refresh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up sends the current page, which each successful load has already moved to
				// the next one.
				getIncome();
			}
		});
		ClassList.setAdapter(adapter);
		// Pull-down reloads page 1 and pull-up asks for the next page.
		ClassList.setMode(PullToRefreshBase.Mode.BOTH);
		getIncome();
		setPaiming();
	}

	/**
	 * 设置当前排名
	 */
	private void setPaiming() {
		Session session = Session.get(this);
		((TextView) findViewById(R.id.tv_total_shouyi)).setText(session
				.getMoney());
		((TextView) findViewById(R.id.tv_paiming)).setText(session
				.getPaiming());
	}

	private void Refresh() {
		page = 1;
		getIncome();
	}

	/**
	 * Page to request next: pull-down sets it to 1, and each successful reply adds 1 whether or
	 * not it held rows.
	 */
	int page = 1;

	private void getIncome() {
		// The no-data view is hidden during a request and is decided again only after a status-1
		// reply.
		iv_no_data.setVisibility(View.GONE);
		String params = "nowdate=" + getIntent().getStringExtra("nowdate")
				+ "&page=" + page;
		QHttpClient.PostConnection(mContext, Qurl.today_shouyi, params,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						progressBar.setVisibility(View.GONE);
						ClassList.onRefreshComplete();
						try {
							int status = jsonObject.getInt("status");
							if (status == 1) {
								// All rows are parsed before clear or page++, so a JSONException
								// leaves both the list and the page as they were.
								ArrayList<Income> incomes = new ArrayList<Income>();
								JSONArray array = jsonObject
										.getJSONArray("content");
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									incomes.add(new Income(object));
								}
								// A first-page reply discards old rows and sets the adapter again,
								// since clear does not notify the list.
								if (page == 1) {
									adapter.clear();
									ClassList.setAdapter(adapter);
								}
								page++;
								adapter.add(incomes);
								// The total count decides the empty state, so an empty later page
								// still shows the rows already loaded.
								if (adapter.getCount() == 0) {
									iv_no_data.setVisibility(View.VISIBLE);
								} else {
									iv_no_data.setVisibility(View.GONE);
								}
							} else {
								// A non-1 status only stops the spinners, like a network failure;
								// no message is shown.
								onFailure();
							}
						} catch (JSONException e) {
							onFailure();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						progressBar.setVisibility(View.GONE);
						ClassList.onRefreshComplete();
					}

				});
	}

}
