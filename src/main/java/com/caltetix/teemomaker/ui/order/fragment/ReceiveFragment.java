/*
 * Lists orders fetched with act=3 in a pull-to-refresh list, paging through them and opening a
 * receive-detail screen for any tapped row. init() builds the adapter and triggers refresh().
 * refresh() resets page to 1 before getReceiveList() sends the request, and the callback clears
 * the adapter on page one, appends, and advances page. Pull-down goes through refresh() while
 * pull-up reuses the current page, and noMore() decides whether pull-up stays enabled. Nothing is
 * reloaded after the detail screen closes, because it is started without a result request.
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
import com.caltetix.teemomaker.ui.order.itemclick.ReceiveItemClickActivity;
import com.caltetix.teemomaker.ui.order.presenter.OrderInterface;
import com.caltetix.teemomaker.ui.order.presenter.OrderPresenter;

import java.util.ArrayList;
import java.util.List;

public class ReceiveFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private boolean mHasLoadedOnce=false;
    /**
     * Adapter's backing list; null until init(), which the visibility check relies on.
     */
    private List<OrderInfo> list;
    private PullToRefreshListView lvOrder;
    private OrderAdapter adapter;
    /**
     * Seller flag read once in init() and reused for every request and every detail screen opened.
     */
    private int is_seller;
    /**
     * Cursor shared by requests and the callback: 1 after refresh(), incremented on each success
     * whatever the size of the returned list.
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
        // Inflated into mView without attaching to the container; the base class supplies the
        // returned view.
        mView = inflater.inflate(R.layout.order_list, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void init() {
        tv_null = (TextView)findViewById(R.id.tv_null);
        // Comes from the hosting activity's intent; defaults to 1 when absent.
        is_seller=getActivity().getIntent().getIntExtra("is_seller",1);
        lvOrder = (PullToRefreshListView)findViewById(R.id.lv_order);
        lvOrder.setOnRefreshListener(this);
        list=new ArrayList<>();
        adapter=new OrderAdapter(mContext,list,is_seller);
        lvOrder.setAdapter(adapter);
        lvOrder.setOnItemClickListener(this);
        // Shown before the first request; each of the three callbacks dismisses it.
        showLoadingDialog("加载中，请稍候...");
        refresh();
    }

    private void refresh() {
        page=1;
        getReceiveList();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    private void getReceiveList() {
        // With page 3 and is_seller 0 this yields type=1&act=3&p=3&is_seller=0.
        String params="type="+1+"&act="+3+"&p="+page+"&is_seller="+is_seller;
        OrderPresenter.getOrderList(mContext,params, new OrderInterface.OrderRequest() {
            @Override
            public void onSuccess(int err, List<OrderInfo> orderInfos,String help_url) {
                dismissLoadingDialog();
                lvOrder.onRefreshComplete();
                // Tested before page++ so that only the response to a first-page request wipes
                // existing rows.
                if (page==1){
                    adapter.clear();
                }
                // page advances even on an empty response, so further pull-ups move on to later
                // pages.
                page++;
                adapter.add(orderInfos);
                Utils.E("orderInfos.size()="+orderInfos.size());
                // Visibility depends on everything loaded so far, so the placeholder shows only
                // when the adapter holds no rows at all.
                if (adapter.getCount()>0) {
                    tv_null.setVisibility(View.GONE);
                } else {
                    tv_null.setVisibility(View.VISIBLE);
                }
                // The help URL from the latest successful response replaces the one stored in the
                // session.
                mSession.setHelpUrl(help_url);
            }

            @Override
            public void onFailure(int err, String msg) {
                dismissLoadingDialog();
                // Stops the pull spinner without changing page, so the same page can be requested
                // again.
                lvOrder.onRefreshComplete();
                showCustomToast(msg);
            }

            @Override
            public void noMore(Boolean isNoMore) {
                dismissLoadingDialog();
                if (isNoMore) {
                    // Pull-from-start alone disables loading more; BOTH re-enables it once more
                    // data is reported.
                    lvOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taking the item from the parent's adapter keeps the position aligned with what the list
        // view displays, even when that adapter wraps this one.
        OrderInfo info=(OrderInfo)parent.getAdapter().getItem(position);
        String order_title=info.getOrder_title();
        Intent intent=new Intent(mContext, ReceiveItemClickActivity.class);
        intent.putExtra("order_title",order_title);
        intent.putExtra("is_seller",is_seller);
        // Started without a result code, so returning from the detail screen does not refresh this
        // list.
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up appends the page that the last success advanced page to.
        getReceiveList();
    }
}
