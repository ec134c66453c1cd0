/*
 * Shows a swipeable list of copy entries loaded from the server, and reloads from page 1 whenever
 * the activity resumes or the user pulls to refresh. getList posts type=list with the current page
 * to Qurl.wenanmanager. On status 1 it clears the adapter when page is 1, parses each element with
 * WenanCenterInfo.get, appends the batch and shows or hides the empty-state text. A swipe delete
 * comes back through adapterDelete, which refuses id "0" and otherwise posts type=del and reloads.
 * A click on R.id.linear fetches share data and opens a ShareDialog that uses the WeChat handle
 * created in init.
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
import com.caltetix.teemomaker.ui.product.ShareDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WenanManageActivity extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		WenanCenterAdapter.OnAdapterDelete {
	private RefreshLayout swipeRefreshLayout;
	private CustomSwipeListView mListView;
	private WenanCenterAdapter adapter;
	private List<WenanCenterInfo> list;
	private TextView tv_null;
	/**
	 * Page number sent with each list request; refresh sets it back to 1, and only page 1 clears
	 * the adapter before the new rows are added.
	 */
	private int page = 1;

	private ShareDialog shareDialog;

	// weixin api
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wenan_center);
		init();
	}

	private void init() {
		// The WeChat handle is created and registered here, before any share, because shareShop
		// passes it into ShareDialog.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		swipeRefreshLayout.get(swipeRefreshLayout);
		((TextView)findViewById(R.id.tv_title)).setText("一键售卖");
		tv_null = (TextView) findViewById(R.id.tv_null);
		// Rows reach the adapter later, through adapter.add in getList.
		adapter = new WenanCenterAdapter(mContext, list, null, 2);
		adapter.setOnAdapterDelete(this);
		mListView = (CustomSwipeListView) findViewById(R.id.list);
		mListView.setAdapter(adapter);
		mListView.initSlideMode(CustomSwipeListView.MOD_RIGHT);
		swipeRefreshLayout.setOnRefreshListener(this);
		findViewById(R.id.linear_add_wen_an).setOnClickListener(this);
	}

	private void refresh() {
		page = 1;
		getList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because this runs on every resume, coming back from AddWenanActivity reloads the list
		// from page 1 with a loading dialog.
		showLoadingDialog("加载中，请稍候...");
		refresh();
	}

	private void getList() {
		String params = "type=list&p=" + page;
		QHttpClient.PostConnection(mContext, Qurl.wenanmanager, params,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						// The dialog and the refresh spinner are cleared before parsing, so a JSON
						// error or a non-1 status still leaves the screen idle.
						dismissLoadingDialog();
						RefreshComplete(swipeRefreshLayout);
						try {
							int status = jsonObject.getInt("status");
							if (status == 1) {
								JSONArray array = jsonObject
										.getJSONArray("list");
								// Only a page 1 reply replaces the shown rows; any other page
								// would be appended to them.
								if (page == 1) {
									adapter.clear();
								}
								// A new list is built for each reply, so adapter.add receives only
								// this page's rows.
								list = new ArrayList<WenanCenterInfo>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									WenanCenterInfo info = WenanCenterInfo
											.get(object);
									list.add(info);
								}
								adapter.add(list);
								// Empty state follows this batch only: a page 1 reply with 0
								// entries shows tv_null, and 3 entries hide it.
								if (list.size() > 0) {
									tv_null.setVisibility(View.GONE);
								} else {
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
	 * Shared by the success and failure paths to stop the swipe spinner and hide the loading
	 * dialog.
	 */
	private void RefreshComplete(RefreshLayout swipeRefreshLayout) {
		dismissLoadingDialog();
		swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_add_wen_an:
			Intent intent = new Intent(mContext, AddWenanActivity.class);
			// Opens the add screen with from=1; when it closes, onResume reloads this list.
			intent.putExtra("from", 1);
			startActivity(intent);
			break;
		case R.id.linear:
			shareShop();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	/**
	 * Posts type=del for the id. On success it reloads from page 1 first and then shows the
	 * server's info text, so a missing info key is caught only after the reload has started.
	 */
	private void delete(final String id) {
		String params = "type=del&id=" + id;

		QHttpClient.PostConnection(mContext, Qurl.wenanmanager, params,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							refresh();
							showCustomToast(jsonObject.getString("info"));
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
	public void adapterDelete(String id) {
		// The swiped row is closed before either branch runs, so it does not stay open after a
		// refusal or a delete.
		mListView.slideBack();
		// id "0" marks a built-in system entry
		if (id.equals("0")) {
			showCustomToast("系统文案，无法删除");
		} else {
			delete(id);
		}
	}
	
	
	/**
	 * Posts to Qurl.shareshop with no parameters and reads url, content and picurl. The dialog is
	 * built only on the first success, so later shares reuse the values from that first reply.
	 */
	private void shareShop() {
		showLoadingDialog("加载中...请稍候再试");
		QHttpClient.PostConnection(this, Qurl.shareshop, "",
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							String url = jsonObject.getString("url");
							String content = jsonObject.getString("content");
							String picurl = jsonObject.getString("picurl");
							if (shareDialog == null) {
								shareDialog = new ShareDialog(
										WenanManageActivity.this, api, url, content,
										picurl);
							}
							shareDialog.show();

						} catch (JSONException e) {
							showCustomToast("系统繁忙,请稍候再试。");
							e.printStackTrace();
						}
						// Runs after both a normal show and a caught JSON error, so the loading
						// dialog is always dismissed on success.
						dismissLoadingDialog();
					}

					@Override
					public void onFailure() {
						showCustomToast("网络请求失败,请稍候再试。");
						dismissLoadingDialog();
					}
				});
	}
	
	
	
}
