/*
 * Lists copy-text entries from the myproduct_wenanlist endpoint page by page in a pull-to-refresh
 * list. init loads the first page once. Pulling down resets page to 1 and reloads, and pulling up
 * requests the next page. Each successful response advances page and appends its rows, clearing
 * the old rows first when page is 1.
 */
package com.caltetix.teemomaker.ui.mylibrary;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WenanCenterActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private TextView tv_null;
	private WenanCenterAdapter adapter;
	private PullToRefreshListView mListView;
	private int page = 1;
	private List<WenanCenterInfo> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wenan_center);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("文案中心");
		tv_null = (TextView) findViewById(R.id.tv_null);
		adapter = new WenanCenterAdapter(mContext, list, null,1);
		mListView=(PullToRefreshListView) findViewById(R.id.list);
		mListView.setOnRefreshListener(this);
		mListView.setAdapter(adapter);
		getList();
	}

	private void refresh(){
		page = 1;
		getList();
	}
	@Override
	protected void onResume() {
		// There is no reload here; the list is fetched only by init and the pull gestures.
		super.onResume();
	}

	private void getList() {
		QHttpClient.PostConnection(mContext, Qurl.myproduct_wenanlist, "p=" + page, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jo) {
				// Stops the pull indicator before parsing, so it ends even if parsing throws.
				mListView.onRefreshComplete();
				dismissLoadingDialog();
				try {
					if (jo.getInt("status") == 1) {
						JSONArray ja = jo.getJSONArray("content");
						if (page == 1) adapter.clear();
						// A non-empty page allows pulling up for more; an empty page allows only
						// pull-down, which stops further paging until a refresh.
						if (ja.length()>0)  mListView.setMode(PullToRefreshBase.Mode.BOTH);
						else  mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						// This runs only after a status 1 reply. For example, the first load sends
						// p=1 and leaves page at 2, so the next pull-up sends p=2, while a
						// pull-down sends p=1 again.
						page++;
						list = new ArrayList<WenanCenterInfo>();
						for(int i=0; i<ja.length(); i++){
							list.add(WenanCenterInfo.get(ja.getJSONObject(i)));
						}
						adapter.add(list);
						// Uses the total row count, so an empty later page does not show the empty
						// label while earlier rows remain.
						if (adapter.getCount()>0) {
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
				mListView.onRefreshComplete();
				dismissLoadingDialog();
				showCustomToast("网络异常，请稍候再试");
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getList();
	}

}
