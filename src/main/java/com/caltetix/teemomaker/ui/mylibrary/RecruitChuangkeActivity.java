/*
 * Shows a swipeable list of copy-text entries fetched from the wenanmanager endpoint. A header row
 * opens an intro page in WebActivity, and a button opens AddWenanActivity. Each onResume and each
 * pull-to-refresh resets page to 1 and calls getList, whose callback replaces the adapter rows and
 * stores introductUrl for the header. A row's delete tap reaches adapterDelete through the
 * adapter's OnAdapterDelete callback, which posts a del request and reloads the list when the
 * server answers.
 */
package com.caltetix.teemomaker.ui.mylibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.CustomSwipeListView;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.common.widget.RefreshLayout;
import com.caltetix.teemomaker.ui.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecruitChuangkeActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener, WenanCenterAdapter.OnAdapterDelete {

	private TextView tv_null;
	private WenanCenterAdapter adapter;
	private CustomSwipeListView mListView;
	private RefreshLayout swipeRefreshLayout;
	private View view;
	/**
	 * Null until the first successful list response, then overwritten by each later one.
	 */
	private String introductUrl;
	private int page = 1;
	private List<WenanCenterInfo> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wenan_center);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("发展客户");

		swipeRefreshLayout = (RefreshLayout)findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout.get(swipeRefreshLayout);

		view=View.inflate(mContext, R.layout.head_view_temp, null);
		((TextView) view.findViewById(R.id.tv_temp)).setText("微商项目介绍");
		view.setOnClickListener(this);
		tv_null = (TextView) findViewById(R.id.tv_null);
		// list is still null here, so the adapter uses its own empty list and rows arrive only
		// through adapter.add.
		adapter = new WenanCenterAdapter(mContext, list, null,1);
		adapter.setOnAdapterDelete(this);
		mListView=(CustomSwipeListView) findViewById(R.id.list);
		// The header is added before setAdapter because older platform versions throw if a header
		// is added after the adapter is set.
		mListView.addHeaderView(view);
		mListView.setAdapter(adapter);
		mListView.initSlideMode(CustomSwipeListView.MOD_RIGHT);
		swipeRefreshLayout.setOnRefreshListener(this);
		findViewById(R.id.linear_add_wen_an).setOnClickListener(this);
	}

	private void refresh(){
		page=1;
		getList();
	}
	@Override
	protected void onResume() {
		super.onResume();
		showLoadingDialog("加载中，请稍候...");
		// Reloads page 1 each time the screen comes to the front, so the list is fetched again
		// when the user returns from AddWenanActivity or WebActivity.
		refresh();
	}

	private void getList() {
		// The body sends act=1 and the current page; only refresh sets page and nothing here
		// advances it, so each call asks for p=1.
		QHttpClient.PostConnection(mContext, Qurl.wenanmanager, "type=list&act=1&p=" + page, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jo) {
				dismissLoadingDialog();
				RefreshComplete(swipeRefreshLayout);
				try {
					// Any status other than 1 leaves the rows and the empty label unchanged; the
					// dialog and spinner were already stopped above.
					if (jo.getInt("status") == 1) {
						introductUrl=jo.getString("introductUrl");
						JSONArray ja = jo.getJSONArray("list");
						// On page 1 the old rows are dropped before adding, so a refresh replaces
						// the list rather than appending; adapter.add then calls
						// notifyDataSetChanged.
						if (page == 1) adapter.clear();
						list = new ArrayList<WenanCenterInfo>();
						for(int i=0; i<ja.length(); i++){
							list.add(WenanCenterInfo.get(ja.getJSONObject(i)));
						}
						adapter.add(list);
						// An empty list array shows tv_null, and one or more items hide it.
						if (list.size()>0) {
							tv_null.setVisibility(View.GONE);
						}else{
							tv_null.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure() {
				dismissLoadingDialog();
				RefreshComplete(swipeRefreshLayout);
				showCustomToast("网络异常，请稍候再试");
			}
		});
	}

	/**
	 * Stops both the loading dialog and the pull spinner; both network callbacks call it first, so
	 * neither stays visible after a reply or a failure.
	 */
	private void RefreshComplete(RefreshLayout swipeRefreshLayout) {
		dismissLoadingDialog();
		swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.linear:
				 Intent introIntent=new Intent(mContext,WebActivity.class);
				 introIntent.putExtra("http_url",introductUrl);
				 startActivity(introIntent);
				break;
			case R.id.linear_add_wen_an:
				 // Passes from=2 as an extra; the new entry shows up through the onResume reload
				 // when this screen returns.
				 Intent intent=new Intent(mContext,AddWenanActivity.class);
				 intent.putExtra("from",2);
				 startActivity(intent);
				break;
		}
	}
	@Override
	public void onRefresh() {
		refresh();
	}

	private void delete(String id) {
		QHttpClient.PostConnection(mContext, Qurl.wenanmanager, "type=del&id=" + id, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jo) {
				try {
					// Reloads page 1 before reading info, so the list refreshes even if the
					// response has no info key.
					refresh();
					showCustomToast(jo.getString("info"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure() {
				showCustomToast("网络请求失败，请稍候再试");
			}
		});
	}

	@Override
	public void adapterDelete(final String id) {
		// Closes the slid-open row first so it does not stay swiped after the tap.
		mListView.slideBack();
		// An id of "0" is never sent to the server; only other ids go to delete.
		if(id.equals("0")){
			showCustomToast("系统文案，无法删除");
		}else{
			delete(id);
		}

	}

}
