/*
 * Shows every order in a pull-to-refresh list, loaded page by page through OrderPresenter. init
 * wires the list to an OrderAdapter and starts a refresh. Pulling down reloads page 1, and pulling
 * up requests the next page, with the page counter advanced only after a successful load. The
 * first order of each non-empty response also sets badge icons on the host OrderActivity. Tapping
 * a row opens a detail activity chosen by the order's status text.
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
import com.caltetix.teemomaker.ui.order.OrderActivity;
import com.caltetix.teemomaker.ui.order.adapter.OrderAdapter;
import com.caltetix.teemomaker.ui.order.info.OrderInfo;
import com.caltetix.teemomaker.ui.order.itemclick.ConfirmItemClickActivity;
import com.caltetix.teemomaker.ui.order.itemclick.DeliverItemClickActivity;
import com.caltetix.teemomaker.ui.order.itemclick.PayItemClickActivity;
import com.caltetix.teemomaker.ui.order.itemclick.ReceiveItemClickActivity;
import com.caltetix.teemomaker.ui.order.itemclick.ReturnGoodsItemClickActivity;
import com.caltetix.teemomaker.ui.order.presenter.OrderInterface;
import com.caltetix.teemomaker.ui.order.presenter.OrderPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态：全部
 * 
 */
public class AllFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView lvOrder;
	private OrderAdapter adapter;
	private List<OrderInfo> list;
	private int is_seller;
	/**
	 * Next page to request; refresh resets it to 1 and each successful load increments it.
	 */
	private int page=1;
	private TextView tv_null;
	private boolean mHasLoadedOnce = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisible() && isVisibleToUser && !mHasLoadedOnce
				&& list == null) {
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
	 * onCreateView 在Fragment第一次显示的时候就会在setUserVisibleHint前调用，
	 * 但是后面切换回来再显示的时候onCreateView不会被加载
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.order_list, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * 无需前置对象
	 */
	@Override
	protected void init() {
		tv_null=(TextView) findViewById(R.id.tv_null);
		// Seller mode comes from the host activity's intent, defaulting to 1. It is sent with
		// every request and passed on to each detail screen.
		is_seller=getActivity().getIntent().getIntExtra("is_seller", 1);
		lvOrder = (PullToRefreshListView) findViewById(R.id.lv_order);
		lvOrder.setOnRefreshListener(this);
		// The same list instance is handed to the adapter, so the adapter's clear and add act on
		// this field.
		list = new ArrayList<OrderInfo>();
		adapter = new OrderAdapter(mContext, list,is_seller);
		lvOrder.setAdapter(adapter);
		lvOrder.setOnItemClickListener(this);
		showLoadingDialog("加载中，请稍候...");
		refresh();
	}

	/** 
     * 执行刷新
     */  
    private void refresh(){  
    	// Resetting to page 1 makes the next success clear the adapter before adding, so rows are
    	// replaced rather than appended.
    	page=1;
    	getAllList();  
    } 
    
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 获取全部订单
	 */
	private void getAllList(){
		// This list uses act=0, and page and seller mode are appended; page 2 as seller 1 gives
		// type=1&act=0&p=2&is_seller=1.
		String params = "type=1&act=0&p=" + page+"&is_seller="+is_seller;
		OrderPresenter.getOrderList(mContext, params,new OrderInterface.OrderRequest() {
			@Override
			public void onSuccess(int code, List<OrderInfo> orderInfos,String helpUrl) {
				dismissLoadingDialog();
				lvOrder.onRefreshComplete();
				// Trace: refresh sets page 1, the success clears old rows, page becomes 2 and the
				// new rows are added; a later pull-up asks for p=2 and appends.
				if(page==1){
					adapter.clear();
				}
				page++;
				adapter.add(orderInfos);
				Utils.E("orderInfos.size()="+orderInfos.size());
				// The empty hint follows the adapter's total rather than this batch, so an empty
				// later page keeps the existing rows visible.
				if(adapter.getCount()>0){
					tv_null.setVisibility(View.GONE);
				}else{
					tv_null.setVisibility(View.VISIBLE);
				}
				// Badges are updated only while the fragment is attached and the batch is
				// non-empty; each badge shows when its flag on the first order equals "1". The
				// cast requires the host to be OrderActivity.
				if(getActivity()!=null&&orderInfos.size()!=0){
					OrderInfo firstOrder=orderInfos.get(0);
					OrderActivity act=(OrderActivity) getActivity();
					if(firstOrder.getDaifukuan().equals("1")){
						act.ivPay.setVisibility(View.VISIBLE);
					}else{
						act.ivPay.setVisibility(View.GONE);
					}
					if(firstOrder.getDaishouhuo().equals("1")){
						act.ivReceive.setVisibility(View.VISIBLE);
					}else{
						act.ivReceive.setVisibility(View.GONE);
					}
					if(firstOrder.getYiqueren().equals("1")){
						act.ivConfirm.setVisibility(View.VISIBLE);
					}else{
						act.ivConfirm.setVisibility(View.GONE);
					}
					if(firstOrder.getTuihuo().equals("1")){
						act.ivReturnGoods.setVisibility(View.VISIBLE);
					}else{
						act.ivReturnGoods.setVisibility(View.GONE);
					}
					// The help URL is stored only in this branch, whereas the single-status
					// fragments store it on every success.
					mSession.setHelpUrl(helpUrl);
				}
			}
			@Override
			public void onFailure(int code, String errorstr) {
				dismissLoadingDialog();
				// The pull animation is ended on failure too, so the list can be pulled again. The
				// page counter is left unchanged, so a retry asks for the same page.
				lvOrder.onRefreshComplete();
				showCustomToast(errorstr);
			}
			@Override
			public void noMore(Boolean isNoMore) {
				dismissLoadingDialog();
				// When there are no more pages only pull-down stays enabled, otherwise both
				// directions are allowed; this is what switches pull-up loading on and off.
				if(isNoMore){
					lvOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else{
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
		String order_title=orderInfo.getOrder_title();
		String is_pay_change = orderInfo.getIs_pay_change();
		// Each status maps to a detail screen. Only the awaiting-payment screen is started for a
		// result, and the three return-related statuses also pass the status text. A status
		// matching none of the branches does nothing.
		if(is_pay_change.equals("待付款")){
			Intent intent = new Intent(mContext, PayItemClickActivity.class);
			intent.putExtra("order_title",order_title);
			intent.putExtra("is_seller", is_seller);
			startActivityForResult(intent, 1);
		}else if(is_pay_change.equals("待收货")){
			Intent intent = new Intent(mContext, ReceiveItemClickActivity.class);
			intent.putExtra("order_title",order_title);
			intent.putExtra("is_seller", is_seller);
			startActivity(intent);
		}else if(is_pay_change.equals("待发货")){
			Intent intent = new Intent(mContext, DeliverItemClickActivity.class);
			intent.putExtra("order_title",order_title);
			intent.putExtra("is_seller", is_seller);
			startActivity(intent);
		}else if(is_pay_change.equals("已收货")){
			Intent intent = new Intent(mContext, ConfirmItemClickActivity.class);
			intent.putExtra("order_title",order_title);
			intent.putExtra("is_seller", is_seller);
			startActivity(intent);
		}else if(is_pay_change.equals("退货中")){
			Intent intent = new Intent(mContext, ReturnGoodsItemClickActivity.class);
			intent.putExtra("order_title",order_title);
			intent.putExtra("is_pay_change", is_pay_change);
			intent.putExtra("is_seller", is_seller);
			startActivity(intent);
		}else if(is_pay_change.equals("拒绝退货")){
			Intent intent = new Intent(mContext, ReturnGoodsItemClickActivity.class);
			intent.putExtra("order_title",order_title);
			intent.putExtra("is_pay_change", is_pay_change);
			intent.putExtra("is_seller", is_seller);
			startActivity(intent);
		}else if(is_pay_change.equals("已退货")){
			Intent intent = new Intent(mContext, ReturnGoodsItemClickActivity.class);
			intent.putExtra("order_title",order_title);
			intent.putExtra("is_pay_change", is_pay_change);
			intent.putExtra("is_seller", is_seller);
			startActivity(intent);
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getAllList();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Request code 1 is the payment detail screen; a result code of 1 from it reloads the
			// list from page 1.
			if(resultCode==1){
				refresh();
			}
			break;
		}
	}
}
