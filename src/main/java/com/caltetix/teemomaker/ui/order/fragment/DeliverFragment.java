/*
 * Shows orders awaiting shipment in a pull-to-refresh list, fetched in pages through
 * OrderPresenter with act=2. init creates the adapter over the list field and loads page 1 behind
 * a loading dialog. Pull-down restarts from page 1, pull-up continues from the current counter,
 * and only a successful response moves the counter on. Tapping a row opens
 * DeliverItemClickActivity with the order title and seller mode.
 */
package com.caltetix.teemomaker.ui.order.fragment;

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
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.ui.order.adapter.OrderAdapter;
import com.caltetix.teemomaker.ui.order.info.OrderInfo;
import com.caltetix.teemomaker.ui.order.itemclick.DeliverItemClickActivity;
import com.caltetix.teemomaker.ui.order.presenter.OrderInterface;
import com.caltetix.teemomaker.ui.order.presenter.OrderPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态：待发货
 */
public class DeliverFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView lvOrder;
	private OrderAdapter adapter;
	private List<OrderInfo> list;
	private int is_seller;
	private boolean mHasLoadedOnce = false;
	/**
	 * Page the next request will ask for; it starts at 1 and grows by one per successful load.
	 */
	private int page = 1;
	private TextView tv_null;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisible() && isVisibleToUser && !mHasLoadedOnce && list == null) {
			mHasLoadedOnce = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		setUserVisibleHint(true);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * onCreateView 在Fragment第一次显示的时候就会在setUserVisibleHint前调用， 但是后面切换回来再显示的时候onCreateView不会被加载
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.order_list, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 无需前置对象
	 */
	@Override
	protected void init() {
		tv_null = (TextView) findViewById(R.id.tv_null);
		// Read from the host activity's intent with 1 as default; it goes into every query and
		// into the detail screen's intent.
		is_seller = getActivity().getIntent().getIntExtra("is_seller", 1);
		lvOrder = (PullToRefreshListView) findViewById(R.id.lv_order);
		lvOrder.setOnRefreshListener(this);
		// The adapter receives this same list, so its clear and add operate on this field.
		list = new ArrayList<OrderInfo>();
		adapter = new OrderAdapter(mContext, list, is_seller);
		lvOrder.setAdapter(adapter);
		lvOrder.setOnItemClickListener(this);
		showLoadingDialog("加载中，请稍候...");
		refresh();
	}

	/**
	 * 执行刷新
	 */
	private void refresh() {
		page = 1;
		getDeliverList();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 获取待发货订单
	 */
	private void getDeliverList() {
		// Same query shape as the other order lists with act=2; page 1 as seller 1 sends
		// type=1&act=2&p=1&is_seller=1.
		String params = "type=1&act=2&p=" + page+"&is_seller="+is_seller;
		OrderPresenter.getOrderList(mContext, params, new OrderInterface.OrderRequest() {
			@Override
			public void onSuccess(int code, List<OrderInfo> orderInfos,String helpUrl) {
				dismissLoadingDialog();
				lvOrder.onRefreshComplete();
				// Only a response that arrives while page is 1 clears the old rows; the counter is
				// bumped before adding, so a first load leaves page at 2 for the next pull-up.
				if (page == 1) {
					adapter.clear();
				}
				page++;
				adapter.add(orderInfos);
				Utils.E("orderInfos.size()=" + orderInfos.size());
				// The empty hint reflects all rows held by the adapter, not just this batch.
				if(adapter.getCount()>0){
					tv_null.setVisibility(View.GONE);
				}else{
					tv_null.setVisibility(View.VISIBLE);
				}
				// Saved on every successful load, including one that returns no orders.
				mSession.setHelpUrl(helpUrl);
			}

			@Override
			public void onFailure(int code, String errorstr) {
				dismissLoadingDialog();
				// The refresh indicator must be stopped here as well, or the list stays in its
				// refreshing state; page is left as it was.
				lvOrder.onRefreshComplete();
				showCustomToast(errorstr);
			}

			@Override
			public void noMore(Boolean isNoMore) {
				dismissLoadingDialog();
				// Pull-up is turned off by restricting the mode to pull-from-start once the server
				// reports no more pages, and turned back on otherwise.
				if (isNoMore) {
					lvOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
				}

			}
		});
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OrderInfo orderInfo = (OrderInfo) parent.getAdapter().getItem(
				position);
		String order_title = orderInfo.getOrder_title();
		Intent intent = new Intent(mContext, DeliverItemClickActivity.class);
		intent.putExtra("order_title", order_title);
		intent.putExtra("is_seller", is_seller);
		startActivity(intent);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getDeliverList();
	}
}
