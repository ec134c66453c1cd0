/*
 * Shows a paged list of messages that loads from the server and opens a message's link in a web
 * screen when tapped. onCreate builds the list and requests page 1; each reply with status 1 is
 * parsed into MessageCenterInfo rows and appended, and pull-down restarts from page 1 while
 * pull-up asks for the next page. The page field is the shared state: getData sends it, the
 * success handler advances it, and refresh resets it.
 */
package com.caltetix.teemomaker.ui.mys.messagecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.ui.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {

	private TextView tv_null;
	private PullToRefreshListView mlistview;
	private List<MessageCenterInfo> list;
	private MessageCenterAdapter adapter;
	/**
	 * Number of the page the next getData call sends as p.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("消息中心");
		tv_null = (TextView) findViewById(R.id.tv_null);
		adapter = new MessageCenterAdapter(mContext, list);
		mlistview = (PullToRefreshListView) findViewById(R.id.mlistview);
		mlistview.setAdapter(adapter);
		mlistview.setOnRefreshListener(this);
		mlistview.setOnItemClickListener(this);
		getData();
	}

	private void getData() {
		showLoadingDialog("请稍候...");
		QHttpClient.PostConnection(mContext, Qurl.message, "p=" + page,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject json) {
						dismissLoadingDialog();
						mlistview.onRefreshComplete();
						try {
							if (json.getInt("status") == 1) {
								JSONArray content = json.getJSONArray("content");
								// Page 1 means a first load or a pull-down, so old rows are
								// dropped; later pages append.
								if (page == 1) {
									adapter.clear();
								}
								// An empty page turns pull-up off; for example, if page 3 comes
								// back empty, page still becomes 4, but only pull-down stays
								// available.
								if (content.length() > 0) {
									mlistview.setMode(PullToRefreshBase.Mode.BOTH);
								} else {
									mlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
								page++;
								// list holds only this reply's items, not every row shown.
								list = new ArrayList<MessageCenterInfo>();
								for (int i = 0; i < content.length(); i++) {
									list.add(MessageCenterInfo.get(content.getJSONObject(i)));
								}
								Utils.E("列表总共有" + list.size() + "条数据");
								adapter.add(list);
								if (adapter.getCount() == 0) {
									setVisible(tv_null);
								} else {
									setGone(tv_null);
								}
							} else {
								showCustomToast("参数错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						dismissLoadingDialog();
						mlistview.onRefreshComplete();
						showCustomToast("网络异常，请稍候再试");
					}
				});
	}

	private void refresh() {
		page = 1;
		getData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page already holds the next number, because the last success advanced it.
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MessageCenterInfo message = (MessageCenterInfo) parent.getAdapter().getItem(
				position);
		Intent intent = new Intent(mContext, WebActivity.class);
		intent.putExtra("http_url", message.url);
		Utils.E("链接地址为----------" + message.url);
		startActivity(intent);
	}
}
