/*
 * Home screen with a pull-to-refresh product list that has an advert carousel as its header.
 * onCreate registers the WeChat API, checks the pay password and starts an update check, then
 * builds the list and loads page 1. getListData requests the current page through
 * ProductListPresenter. A successful reply replaces the rows when it answered page 1 and appends
 * them otherwise, then advances page and rebuilds the share dialog and carousel. noMore switches
 * whether pulling up can load more, and the back key asks before ending the app.
 */
package com.caltetix.teemomaker.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.Session;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.UpdateVersionService;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.DialogUtil;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.common.widget.FocusMap;
import com.caltetix.teemomaker.common.widget.WananTipsActivity;
import com.caltetix.teemomaker.model.Advert;
import com.caltetix.teemomaker.model.Product;
import com.caltetix.teemomaker.presenter.Function;
import com.caltetix.teemomaker.presenter.ProductListPresenter;
import com.caltetix.teemomaker.presenter.UserPresenter;
import com.caltetix.teemomaker.ui.homepage.HomeAdapter;
import com.caltetix.teemomaker.ui.login.SetPayPasswordActivity;
import com.caltetix.teemomaker.ui.mylibrary.RecruitChuangkeActivity;
import com.caltetix.teemomaker.ui.mylibrary.WenanManageActivity;
import com.caltetix.teemomaker.ui.mys.MysActivity;
import com.caltetix.teemomaker.ui.product.ProductDetail2;
import com.caltetix.teemomaker.ui.product.ShareDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	FocusMap mFocusMap;
	HomeAdapter adapter;
	PullToRefreshListView HomeList;
	ProgressBar progressBar;// 进度条
	View iv_no_data;
	/**
	 * Next page to request; 1 means a fresh load that replaces the list, and only a successful
	 * reply moves it forward.
	 */
	int page = 1;
	private IWXAPI api;
	/**
	 * Rebuilt on every successful list load from the share link, content and image URL carried in
	 * that reply.
	 */
	Dialog shareDialog;
	/**
	 * Passed unchanged as the first argument to every GetProductList call; nothing in this class
	 * reassigns it.
	 */
	String id = new String();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must run before initList, because the adapter is built with api and would otherwise get
		// null.
		initSdk();
		initList();
	}

	private void initSdk() {
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

		UserPresenter.CheckPayPassWord(mContext, new Function.StateRequest() {

			@Override
			public void onComplete(int state, String message) {
				// State 1 means the pay password is not set yet: the server's message is shown and
				// the user is sent to set one.
				if (state == 1) {
					Utils.showCustomToast(mContext, message);
					startActivity(new Intent(mContext,
							SetPayPasswordActivity.class));
				}
			}
		});

		UpdateVersionService updateVersionService = new UpdateVersionService(
				Qurl.version_update, this);
		updateVersionService.checkUpdate();

	}

	private void initList() {
		iv_no_data = findViewById(R.id.iv_no_data);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		adapter = new HomeAdapter(mContext, api, dm.widthPixels);
		HomeList = (PullToRefreshListView) findViewById(R.id.homeList);
		mFocusMap = new FocusMap(mContext);
		// With this header added, the ListView wraps HomeAdapter in its own adapter whose
		// positions count the header, so item clicks read the product through parent.getAdapter()
		// and not through adapter.
		HomeList.getRefreshableView().addHeaderView(mFocusMap);
		// Pulling down reloads from page 1; pulling up requests whatever page holds and appends
		// the result.
		HomeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Refresh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getListData();
			}
		});
		findViewById(R.id.linear_center).setOnClickListener(this);
		findViewById(R.id.linear_wenan_manage).setOnClickListener(this);
		findViewById(R.id.linear_recruit).setOnClickListener(this);
		HomeList.setAdapter(adapter);
		HomeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Product product = (Product) parent.getAdapter().getItem(position);
				Intent intent = new Intent(mContext, ProductDetail2.class);
				intent.putExtra("aid", product.Pid);
				mContext.startActivity(intent);
			}
		});
		// The first load runs with page still 1, so it takes the replace path.
		getListData();

	}

	private void Refresh() {
		page = 1;
		getListData();
	}

	private void getListData() {
		iv_no_data.setVisibility(View.GONE);
		// If page 3 is in flight and a pull-down resets page to 1, this reply still appends and
		// sets page to 4.
		final int requested = page;
		ProductListPresenter.GetProductList(mContext, id, page,
				new Function.HomeListRequest() {

					@Override
					public void onSuccess(ArrayList<Product> proList,
							ArrayList<Advert> adstList, String sTitle,
							String sLink, String sContent, String sImgUrl) {
						shareDialog = new ShareDialog(mContext, api, sLink,
								sContent, sImgUrl);
						progressBar.setVisibility(View.GONE);
						HomeList.onRefreshComplete();
						// Page 1 means a fresh load, so the old rows are dropped before the new
						// ones are added. The page this reply answers counts, not the one asked
						// for last.
						if (requested == 1) {
							adapter.clear();
							HomeList.setAdapter(adapter);
						}
						// page moves forward only on success, so after a failure the next pull-up
						// asks for the same page again.
						page = requested + 1;
						adapter.add(proList);
						if (adapter.getCount() == 0)
							iv_no_data.setVisibility(View.VISIBLE);
						else
							iv_no_data.setVisibility(View.GONE);
						// The carousel is replaced on every success, including appended pages.
						mFocusMap.setAdapter(adstList);
						mFocusMap.setAutomaticsliding(true);
					}

					@Override
					public void onFailure(int errorCode) {
						// Rows already shown are kept and page is left as it was; the empty view
						// appears only if nothing has ever loaded.
						progressBar.setVisibility(View.GONE);
						HomeList.onRefreshComplete();
						if (adapter.getCount() == 0)
							iv_no_data.setVisibility(View.VISIBLE);
						else
							iv_no_data.setVisibility(View.GONE);
					}

					@Override
					public void noMore(Boolean st) {
						// true means there are no further pages: only pull-from-start stays
						// enabled, so pulling up can no longer load; false re-enables both
						// directions.
						if (st) {
							HomeList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							HomeList.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_wenan_manage:
			startActivity(WenanManageActivity.class);
			// The tips screen opens on top only the first time either this or the recruit screen
			// is opened, because both branches share one session flag.
			if (mSession.isFirst()) {
				mSession.setFirst(false);
				startActivity(WananTipsActivity.class);
			}
			break;
		case R.id.linear_center:
			startActivity(MysActivity.class);
			break;
		case R.id.linear_recruit:
			startActivity(RecruitChuangkeActivity.class);
			if (mSession.isFirst()) {
				mSession.setFirst(false);
				startActivity(WananTipsActivity.class);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of a back press is handled, so holding the key doesn't reopen
		// the prompt; each such press is consumed and never reaches the default back handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			DialogUtil.showExitToast(mContext, new DialogUtil.OnAlertSelectId() {

				@Override
				public void onClick(View v) {
					// Confirming closes the session, finishes the activity and then ends the whole
					// process.
					Session.get(mContext).close();
					finish();
					System.exit(0);
				}
			});
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

}
