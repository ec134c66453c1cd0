/*
 * Shows a server-defined page whose id comes from the "pageid" intent extra. onCreate records the
 * screen width, sets up pull-to-refresh and makes the first request behind a loading dialog. Each
 * reply sets the background colour and the title, then passes the width, the container and the
 * item array to initAppPager in the base class. A pull from the top ends the spinner at once and
 * requests the page again.
 */
package com.caltetix.teemomaker.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.common.util.BaseAppPagerAcitivity;
import com.caltetix.teemomaker.presenter.Function;
import com.caltetix.teemomaker.presenter.ProductListPresenter;

import org.json.JSONArray;
import org.json.JSONException;

public class AppPageActivity extends BaseAppPagerAcitivity {

	PullToRefreshScrollView sv_app_pager;
	LinearLayout lt_app_pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apppage);
		lt_app_pager = (LinearLayout) findViewById(R.id.lt_app_pager);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width is stored before the first request, so it is ready when the reply builds the
		// page.
		mScreenWidth = dm.widthPixels;

		sv_app_pager = (PullToRefreshScrollView) findViewById(R.id.sv_app_pager);

		sv_app_pager.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		sv_app_pager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The spinner is stopped before the request rather than when the reply arrives, so
				// a pull never waits on the network.
				sv_app_pager.onRefreshComplete();
				getAppPager();
			}
		});
		showLoadingDialog("请稍候");
		getAppPager();
	}

	int mScreenWidth;

	@Override
	protected void getAppPager() {
		ProductListPresenter.GetCustomAppPager(mContext, getIntent()
				.getStringExtra("pageid"), new Function.AppPagerReuest() {

			@Override
			public void onSuccess(String title,
					String array_back, JSONArray array) {
				dismissLoadingDialog();

				try {
					// An empty colour string falls back to white. Any other value, such as
					// "#FFEEDD", goes to Color.parseColor.
					if(!array_back.equals("")){
						sv_app_pager.setBackgroundColor(Color.parseColor(array_back));
					}else{
						sv_app_pager.setBackgroundColor(Color.WHITE);
					}
					((TextView) findViewById(R.id.tv_title)).setText(title);
					initAppPager(mScreenWidth, lt_app_pager, array);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error_info) {
				dismissLoadingDialog();
				sv_app_pager.onRefreshComplete();
			}
		});
	}

}
