/*
 * Shows a paged list of articles fetched by posting "act=list&p=<page>". A successful page 1
 * clears the adapter before adding rows, and later pages append. Pulling down resets to page 1,
 * and pulling up requests the current page counter. Tapping a row opens WebActivity on that
 * article's url.
 */
package com.caltetix.teemomaker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseFragment;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TreasuryFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private PullToRefreshListView mlistview;
	private List<TreasuryModel> list;
	private TreasuryAdapter adapter;
	/**
	 * The next page to request, starting at 1. Each status-1 response increments it, and refresh()
	 * resets it.
	 */
	private int page = 1;
	private TextView tv_no_data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_treasury, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void init() {
		((TextView) findViewById(R.id.tv_title)).setText("糖猫创富宝典");
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button goes through MainActivity1's static instance instead of
				// finishing anything.
				MainActivity1.instance.changeToweidian();
			}
		});
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		// list is still null here; rows reach the adapter only through add() in the response
		// handler.
		adapter = new TreasuryAdapter(mContext, list);
		mlistview = (PullToRefreshListView) findViewById(R.id.mlistview);
		mlistview.setAdapter(adapter);
		mlistview.setOnRefreshListener(this);
		mlistview.setOnItemClickListener(this);
		getdata();
	}

	private void refresh() {
		page = 1;
		getdata();
	}

	private void getdata() {

		showLoadingDialog("加载中，请稍候");

		QHttpClient.PostConnection(mContext, Qurl.news, "act=list&p=" + page,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jb) {
						dismissLoadingDialog();
						mlistview.onRefreshComplete();
						try {
							if (jb.getInt("status") == 1) {
								JSONArray jsonArray = jb.getJSONArray("content");
								// For example, after pages 1 and 2 have loaded, page is 3. A
								// pull-down sets it back to 1, so this clear runs before the new
								// first page is added.
								if (page == 1) {
									adapter.clear();
								}
								// An empty page disables pull-up, which stops further paging until
								// a pull-down restores BOTH.
								if (jsonArray.length() > 0) {
									mlistview.setMode(PullToRefreshBase.Mode.BOTH);
								} else {
									mlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
								// This advances even on an empty page. After an empty page 3, page
								// becomes 4, but pull-up is already off.
								++page;

								list = new ArrayList<TreasuryModel>();
								for (int i = 0; i < jsonArray.length(); i++) {
									list.add(TreasuryModel.get(jsonArray.getJSONObject(i)));
								}
								adapter.add(list);

								if (adapter.getCount() == 0) {
									tv_no_data.setVisibility(View.VISIBLE);
								} else {
									tv_no_data.setVisibility(View.GONE);
								}

							} else {
								showCustomToast(R.string.params_error);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						dismissLoadingDialog();
						mlistview.onRefreshComplete();
						showCustomToast(R.string.network_exception);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The parent's adapter accounts for any header views, so position maps to the right row.
		// Indexing TreasuryAdapter directly could be shifted by the header count.
		TreasuryModel m = (TreasuryModel) parent.getAdapter().getItem(position);
		Intent mIntent = new Intent(mContext, WebActivity.class);
		mIntent.putExtra("http_url", m.url);
		// WebActivity only checks that "type" is present, so any value triggers its tab switch.
		mIntent.putExtra("type", 1);
		startActivity(mIntent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getdata();
	}
}
