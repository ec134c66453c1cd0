/*
 * Lists the products of one category, page by page; the category comes from the "cid" extra and
 * the title from the "name" extra. getListData requests the current page and appends the result. A
 * pull down calls Refresh, which resets page to 1 so the reply clears the adapter first, while a
 * pull up fetches the next page. The page number advances only on success, so a failed pull up
 * retries the same page. The server's noMore flag switches the list between pull-down only and
 * both directions.
 */
package com.caltetix.teemomaker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.model.Advert;
import com.caltetix.teemomaker.model.Product;
import com.caltetix.teemomaker.presenter.Function;
import com.caltetix.teemomaker.presenter.ProductListPresenter;
import com.caltetix.teemomaker.ui.homepage.HomeListAdapter;
import com.caltetix.teemomaker.ui.product.ProductDetail2;

import java.util.ArrayList;

public class ChildClassActivity extends BaseActivity {

	PullToRefreshListView ClassList;
	HomeListAdapter adapter;
	View iv_no_data;
	ProgressBar progressBar;
	/**
	 * The next page to request. A value of 1 means the reply replaces the list instead of
	 * extending it.
	 */
	int page = 1;
	String id = new String();

	private void Refresh() {
		page = 1;
		getListData();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_class);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent()
				.getStringExtra("name"));
		id = getIntent().getStringExtra("cid");
		// The listener ignores every size it receives.
		adapter = new HomeListAdapter(mContext, new CarContListener() {
			@Override
			public void onchange(int size) {
			}
		});

		iv_no_data = findViewById(R.id.iv_no_data);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		ClassList = (PullToRefreshListView) findViewById(R.id.classlist);
		ClassList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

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

		ClassList.setAdapter(adapter);
		ClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is cast to Product, so every entry the adapter returns must be a
				// Product; its Pid is passed on as the "aid" extra.
				Product product = (Product) parent.getAdapter()
						.getItem(position);

				Intent intent = new Intent(mContext, ProductDetail2.class);
				intent.putExtra("aid", product.Pid);
				startActivity(intent);
			}
		});
		getListData();
	}

	private void getListData(){
		iv_no_data.setVisibility(View.GONE);
		ProductListPresenter.GetProductList(mContext, id, page, new Function.HomeListRequest() {

			@Override
			public void onSuccess(ArrayList<Product> proList, ArrayList<Advert> adstList, String sTitle,
					String sLink, String sContent, String sImgUrl) {
				progressBar.setVisibility(View.GONE);
				ClassList.onRefreshComplete();
				// Page 1 clears the old rows and sets the adapter again; later pages only append.
				// For example, after pages 1 and 2 have loaded, page is 3. A pull down sets it to
				// 1, and the reply clears the list, adds the new rows and leaves page at 2.
				if (page == 1) {
					adapter.clear();
					ClassList.setAdapter(adapter);
				}
				page++;
				adapter.add(proList);
				// The empty-state view shows only when no rows remain after the append, and the
				// same check runs on failure.
				iv_no_data.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(int errorCode) {
				progressBar.setVisibility(View.GONE);
				ClassList.onRefreshComplete();
				iv_no_data.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void noMore(Boolean st) {
				// A value of true allows only pull-down refresh, so no further pages can be
				// requested by pulling up; false allows both directions again.
				ClassList.setMode(st ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
			}
		});
	}
}
