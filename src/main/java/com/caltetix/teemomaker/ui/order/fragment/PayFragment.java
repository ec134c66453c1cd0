/*
 * Shows a paged, pull-to-refresh list of orders fetched with act=1, and opens a payment screen for
 * entries whose status is the pending-payment literal. init() wires the list view to an
 * OrderAdapter and starts the first load. refresh() resets the page counter, and both pull
 * directions lead into getPayList(), whose callback clears, appends and advances the page. The
 * page field is the cursor shared between requests and that callback, and noMore() switches the
 * list between two-way and pull-down-only modes. When the payment screen returns result 1 for
 * request 1, the list reloads from page one.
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
import com.caltetix.teemomaker.ui.order.itemclick.PayItemClickActivity;
import com.caltetix.teemomaker.ui.order.presenter.OrderInterface;
import com.caltetix.teemomaker.ui.order.presenter.OrderPresenter;

import java.util.ArrayList;
import java.util.List;

public class PayFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private boolean mHasLoadedOnce=false;
    /**
     * Backing list handed to the adapter; it stays null until init() runs, which is what the
     * visibility check below tests.
     */
    private List<OrderInfo> list;
    private PullToRefreshListView lvOrder;
    private OrderAdapter adapter;
    /**
     * Seller flag sent with every list request and passed on to the adapter and the payment
     * screen.
     */
    private int is_seller;
    /**
     * Next page to request: set to 1 by refresh() and advanced only by a successful response, so
     * after a failure the next pull-up asks for the same page again.
     */
    private int page=1;
    private TextView tv_null;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (this.isVisible()) {
            if (isVisibleToUser && !mHasLoadedOnce) {
                if (list==null) {
                    // only marks the first visible state; loading starts in init()
                    mHasLoadedOnce = true;
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs the visibility check with true before the base class handles activity creation.
        setUserVisibleHint(true);
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the view actually returned is whatever the
        // base onCreateView gives back.
        mView = inflater.inflate(R.layout.order_list, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void init() {
        tv_null = (TextView)findViewById(R.id.tv_null);
        // Taken from the host activity's intent, not from fragment arguments; a missing extra
        // gives 1.
        is_seller=getActivity().getIntent().getIntExtra("is_seller",1);
        lvOrder = (PullToRefreshListView)findViewById(R.id.lv_order);
        lvOrder.setOnRefreshListener(this);
        list=new ArrayList<>();
        adapter=new OrderAdapter(mContext,list,is_seller);
        lvOrder.setAdapter(adapter);
        lvOrder.setOnItemClickListener(this);
        // The dialog is closed by whichever callback the request ends in: onSuccess, onFailure or
        // noMore.
        showLoadingDialog("加载中，请稍候...");
        refresh();
    }

    private void refresh() {
        page=1;
        getPayList();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    private void getPayList() {
        // For example, page 2 with is_seller 1 gives type=1&act=1&p=2&is_seller=1; among these
        // fragments only the act value differs.
        String params="type="+1+"&act="+1+"&p="+page+"&is_seller="+is_seller;
        OrderPresenter.getOrderList(mContext,params, new OrderInterface.OrderRequest() {
            @Override
            public void onSuccess(int err, List<OrderInfo> orderInfos,String help_url) {
                dismissLoadingDialog();
                lvOrder.onRefreshComplete();
                // Clearing only for page 1 lets a pull-down replace the rows while pull-up pages
                // append; the check runs before page++, so it sees the page that was requested.
                if (page==1){
                    adapter.clear();
                }
                page++;
                adapter.add(orderInfos);
                Utils.E("orderInfos.size()="+orderInfos.size());
                // The placeholder follows the adapter's total count, not this response, so an
                // empty later page keeps earlier rows showing.
                if (adapter.getCount()>0) {
                    tv_null.setVisibility(View.GONE);
                } else {
                    tv_null.setVisibility(View.VISIBLE);
                }
                // Each successful load overwrites the session's help URL with the one from this
                // response.
                mSession.setHelpUrl(help_url);
            }

            @Override
            public void onFailure(int err, String msg) {
                dismissLoadingDialog();
                // page is not advanced here, so a retry fetches the same page.
                lvOrder.onRefreshComplete();
                showCustomToast(msg);
            }

            @Override
            public void noMore(Boolean isNoMore) {
                dismissLoadingDialog();
                // When the server reports no more data, pull-up is turned off by leaving only
                // pull-from-start; otherwise both directions stay on.
                if (isNoMore) {
                    lvOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads through the parent's adapter rather than the field, so the position is resolved
        // against the adapter the list view actually holds, including any header wrapping it adds.
        OrderInfo info=(OrderInfo)parent.getAdapter().getItem(position);
        String order_title=info.getOrder_title();
        // Only items whose status equals this pending-payment literal open the payment screen; a
        // click on any other status does nothing.
        if (info.getIs_pay_change().equals("待付款")){
            Intent intent=new Intent(mContext, PayItemClickActivity.class);
            intent.putExtra("order_title",order_title);
            intent.putExtra("is_seller",is_seller);
            // Request code 1 is matched in onActivityResult to decide whether to reload.
            startActivityForResult(intent,1);
        }


    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the current page value, which the last success already moved past the last
        // loaded page.
        getPayList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the payment screen reports result code 1; any other result leaves the
        // list as it is.
        if (requestCode==1 && resultCode==1){
            refresh();
        }
    }
}
