/*
 * Pages through orders fetched with act=5 in a pull-to-refresh list and opens a return-goods
 * detail screen for any tapped row, passing along its status. init() sets up the list view and
 * adapter, shows the loading dialog and calls refresh(). refresh() and pull-up both call
 * getReturnGoodsList(), which sends the current page; the callback decides whether to clear,
 * appends the new rows and advances page. noMore() toggles whether pull-up loading is still
 * offered. The activity's is_seller extra flows into the query, the adapter and the detail screen.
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
import com.caltetix.teemomaker.ui.order.itemclick.ReturnGoodsItemClickActivity;
import com.caltetix.teemomaker.ui.order.presenter.OrderInterface;
import com.caltetix.teemomaker.ui.order.presenter.OrderPresenter;

import java.util.ArrayList;
import java.util.List;

public class ReturnGoodsFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private boolean mHasLoadedOnce=false;
    /**
     * Null until init() creates it; the visibility check uses that null state.
     */
    private List<OrderInfo> list;
    private PullToRefreshListView lvOrder;
    private OrderAdapter adapter;
    /**
     * Read from the host activity's intent in init(), default 1, and then used unchanged for
     * requests and detail screens.
     */
    private int is_seller;
    /**
     * Page number the next request will ask for; only refresh() sets it back to 1.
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
        setUserVisibleHint(true);
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept in mView, not attached to the container here.
        mView = inflater.inflate(R.layout.order_list, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void init() {
        tv_null = (TextView)findViewById(R.id.tv_null);
        // A missing extra falls back to 1.
        is_seller=getActivity().getIntent().getIntExtra("is_seller",1);
        lvOrder = (PullToRefreshListView)findViewById(R.id.lv_order);
        lvOrder.setOnRefreshListener(this);
        list=new ArrayList<>();
        adapter=new OrderAdapter(mContext,list,is_seller);
        lvOrder.setAdapter(adapter);
        lvOrder.setOnItemClickListener(this);
        // Closed again in onSuccess, onFailure or noMore, whichever runs.
        showLoadingDialog("加载中，请稍候...");
        refresh();
    }

    private void refresh() {
        page=1;
        getReturnGoodsList();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    private void getReturnGoodsList() {
        // Example: first load with is_seller 1 sends type=1&act=5&p=1&is_seller=1.
        String params="type="+1+"&act="+5+"&p="+page+"&is_seller="+is_seller;
        OrderPresenter.getOrderList(mContext,params, new OrderInterface.OrderRequest() {
            @Override
            public void onSuccess(int err, List<OrderInfo> orderInfos,String help_url) {
                dismissLoadingDialog();
                lvOrder.onRefreshComplete();
                // Only the answer to a page-1 request empties the adapter; responses to later
                // pages are appended to what is already shown.
                if (page==1){
                    adapter.clear();
                }
                // Moves the cursor past the page just received, so a pull-up asks for the
                // following one.
                page++;
                adapter.add(orderInfos);
                Utils.E("orderInfos.size()="+orderInfos.size());
                // Checks the adapter's accumulated count, so the placeholder appears only when no
                // rows are loaded at all.
                if (adapter.getCount()>0) {
                    tv_null.setVisibility(View.GONE);
                } else {
                    tv_null.setVisibility(View.VISIBLE);
                }
                // Each success replaces the help URL kept in the session.
                mSession.setHelpUrl(help_url);
            }

            @Override
            public void onFailure(int err, String msg) {
                dismissLoadingDialog();
                // Ends the pull animation and leaves page alone, so pulling again repeats the
                // failed page.
                lvOrder.onRefreshComplete();
                showCustomToast(msg);
            }

            @Override
            public void noMore(Boolean isNoMore) {
                dismissLoadingDialog();
                if (isNoMore) {
                    // Restricting the mode to pull-from-start turns off pull-up loading when the
                    // server says no more data is available.
                    lvOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's adapter is used so the clicked position maps to the row shown, even if the
        // list view wraps the adapter.
        OrderInfo info=(OrderInfo)parent.getAdapter().getItem(position);
        String order_title=info.getOrder_title();
        String is_pay_change=info.getIs_pay_change();
        Intent intent=new Intent(mContext, ReturnGoodsItemClickActivity.class);
        intent.putExtra("order_title",order_title);
        // The row's status goes with the order title, unlike the pay and receive tabs, which send
        // only the title and seller flag.
        intent.putExtra("is_pay_change",is_pay_change);
        intent.putExtra("is_seller",is_seller);
        // Started without a result request, so this list is not reloaded on return.
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses page as left by the last success, so it requests the next unloaded page.
        getReturnGoodsList();
    }
}
