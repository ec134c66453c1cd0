/*
 * Shows a paged list of earnings records for the date given in the "nowdate" intent extra.
 * Pull-down reloads and pull-up loads more. getIncome posts nowdate and page to Qurl.today_shouyi
 * and turns a status-1 reply's content array into Income objects. The adapter is cleared first
 * when page is 1, and page advances after each successful load. Total earnings and ranking come
 * from Session, and the title's right view gets a PopWindowUtils popup.
 */
package com.caltetix.teemomaker.ui.mylibrary.income;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.Session;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.ui.mylibrary.record.PopWindowUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeActivity extends BaseActivity {
	private TextView iv_title_right;
	private RelativeLayout title_layout;
	private PopWindowUtils pop;
	ProgressBar progressBar;
	PullToRefreshListView ClassList;
	IncomeAdapter adapter;
	View iv_no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		iv_title_right = (TextView) findViewById(R.id.iv_title_right);
		pop = new PopWindowUtils(this);
		pop.setProvity(iv_title_right, title_layout);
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
				// No increment happens here, because page already holds the next page after each
				// successful load.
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
	 * Next page to request. The first load sends 1 and leaves it at 2, pull-up then sends 2 and
	 * leaves it at 3, and pull-down resets it to 1.
	 */
	int page = 1;

	private void getIncome() {
		// Hidden while a request is running, so the no-data image appears only after a reply
		// leaves the adapter empty.
		iv_no_data.setVisibility(View.GONE);
		String params = "nowdate=" + getIntent().getStringExtra("nowdate")
				+ "&page=" + page;
		QHttpClient.PostConnection(mContext, Qurl.today_shouyi, params,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						// Both spinners are stopped before parsing, so every reply ends in an idle
						// state.
						progressBar.setVisibility(View.GONE);
						ClassList.onRefreshComplete();
						try {
							int status = jsonObject.getInt("status");
							if (status == 1) {
								// The whole array is parsed before the adapter is touched. A bad
								// element throws before clear and page++ run, so the shown rows
								// and the page number stay as they were.
								ArrayList<Income> incomes = new ArrayList<Income>();
								JSONArray array = jsonObject
										.getJSONArray("content");
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									incomes.add(new Income(object));
								}
								if (page == 1) {
									adapter.clear();
									// Setting the adapter again after a clear has the list rebuild
									// from its first row.
									ClassList.setAdapter(adapter);
								}
								// Page advances even when the reply is empty, so every pull-up
								// asks for a later page.
								page++;
								adapter.add(incomes);
								// The check uses the adapter's total count, so an empty page 3
								// keeps earlier rows and does not show the no-data image.
								if (adapter.getCount() == 0) {
									iv_no_data.setVisibility(View.VISIBLE);
								} else {
									iv_no_data.setVisibility(View.GONE);
								}
							} else {
								// A status other than 1 is handled like a network failure:
								// spinners stop, and the rows and page stay unchanged.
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
