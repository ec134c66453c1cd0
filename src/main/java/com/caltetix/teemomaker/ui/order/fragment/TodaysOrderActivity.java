/*
 * Shows a paged, pull-to-refresh list of orders filtered by the time and is_seller extras of the
 * launching intent, alongside totals read from the session. init() picks the title setup from the
 * flag extra, builds the adapter, starts the first load and fills the summary fields.
 * getTodaysOrder() rebuilds its query on every call from the intent and the page cursor; its
 * callback clears on page one, appends, advances page and toggles the empty view. onItemClick()
 * sends each row to a detail screen chosen by its status text, and a result of 1 from the payment
 * screen reloads the list from page one.
 */
package com.caltetix.teemomaker.ui.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.ui.mylibrary.record.PopWindowUtils;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoPresenter;
import com.caltetix.teemomaker.ui.order.adapter.OrderAdapter;
import com.caltetix.teemomaker.ui.order.info.OrderInfo;
import com.caltetix.teemomaker.ui.order.itemclick.ConfirmItemClickActivity;
import com.caltetix.teemomaker.ui.order.itemclick.DeliverItemClickActivity;
import com.caltetix.teemomaker.ui.order.itemclick.PayItemClickActivity;
import com.caltetix.teemomaker.ui.order.itemclick.ReceiveItemClickActivity;
import com.caltetix.teemomaker.ui.order.itemclick.ReturnGoodsItemClickActivity;
import com.caltetix.teemomaker.ui.order.presenter.OrderInterface;

import java.util.ArrayList;
import java.util.List;

public class TodaysOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private List<OrderInfo> list;
    private PullToRefreshListView lvOrder;
    private OrderAdapter adapter;
    /**
     * Next page to request; refresh() resets it to 1 and each success increments it.
     */
    private int page=1;
    private TextView iv_title_right;
    private PopWindowUtils pop;
    private RelativeLayout title_layout;
    private TextView tvNoData;
    /**
     * Title mode from the intent: 0 sets a fixed title text; any other value, including the
     * default 4, wires the popup to the title bar.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init() looks up its views.
        setContentView(R.layout.todays_order_activity);
        init();
    }


    protected void init() {
        tvNoData=(TextView)findViewById(R.id.tvNoData);

        flag=getIntent().getIntExtra("flag",4);

        if (flag==0){
            TextView tv_title=(TextView)findViewById(R.id.tv_title);
            tv_title.setText("筛选结果");
        }else {
            iv_title_right=(TextView)findViewById(R.id.iv_title_right);
            title_layout=(RelativeLayout)findViewById(R.id.title_layout);
            // The popup is bound to the right-hand title text and the title layout; with flag 0
            // these fields stay null.
            pop = new PopWindowUtils(this);
            pop.setProvity(iv_title_right,title_layout);
        }
        lvOrder = (PullToRefreshListView)findViewById(R.id.lv_order);
        lvOrder.setOnRefreshListener(this);
        list=new ArrayList<>();
        // Seller flag 0 is passed to the adapter regardless of the is_seller extra used in the
        // query.
        adapter=new OrderAdapter(mContext,list,0);
        lvOrder.setAdapter(adapter);
        lvOrder.setOnItemClickListener(this);
        refresh();
        // Fills the summary from the session right after the request is sent; these values do not
        // depend on the response.
        setPaiming();
    }

    private void setPaiming() {
        TextView tv_total_shouyi=(TextView)findViewById(R.id.tv_total_shouyi);
        // Shows the money and rank strings held in the session as they are.
        tv_total_shouyi.setText(mSession.getMoney());
        TextView tv_paiming=(TextView)findViewById(R.id.tv_paiming);
        tv_paiming.setText(mSession.getPaiming());
    }

    private void refresh() {
        page=1;
        getTodaysOrder();
    }
    private void getTodaysOrder() {
        // Read from the intent on every call rather than once, defaulting to 0 when absent.
        int is_seller=getIntent().getIntExtra("is_seller",0);
        String time=getIntent().getStringExtra("time");
        // For page 1, is_seller 0 and time T this gives type=1&act=0&p=1&is_seller=0&time=T; a
        // missing time extra is concatenated as the text null.
        String params="type="+1+"&act="+0+"&p="+page+"&is_seller="+is_seller+"&time="+time;
        MysInfoPresenter.getTodaysOrders(mContext,params, new OrderInterface.OrderRequest() {
            @Override
            public void onSuccess(int err, List<OrderInfo> orderInfos,String help_url) {

                lvOrder.onRefreshComplete();
                // Checked before page++, so only the answer to a page-1 request replaces the rows.
                if (page==1){
                    adapter.clear();
                }
                page++;
                adapter.add(orderInfos);
                Utils.E("orderInfos.size()="+orderInfos.size());
                // Decides the no-data view from the list field rather than from the adapter's
                // count.
                if (list.size()==0){
                    tvNoData.setVisibility(View.VISIBLE);
                }else {
                    tvNoData.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int err, String msg) {
                // No loading dialog is used here, so failure only ends the pull and shows the
                // message; page keeps its value for a retry.
                lvOrder.onRefreshComplete();
                showCustomToast(msg);
            }

            @Override
            public void noMore(Boolean isNoMore) {
                if (isNoMore){
                    // No more data leaves only pull-down; otherwise both directions are enabled.
                    lvOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }else {
                    lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        refresh();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getTodaysOrder();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Fetched through the parent's adapter so the position matches the row displayed, even if
        // the list view wraps the adapter.
        OrderInfo info=(OrderInfo)parent.getAdapter().getItem(position);
        String order_title=info.getOrder_title();
        String is_pay_change=info.getIs_pay_change();
        // Dispatch is by exact status text; a status matching none of these branches opens
        // nothing.
        if (is_pay_change.equals("待付款")){
            Intent intent=new Intent(mContext, PayItemClickActivity.class);
            intent.putExtra("order_title",order_title);
            // Seller flag is always 0 here, and request code 1 lets onActivityResult reload after
            // payment.
            intent.putExtra("is_seller",0);
            startActivityForResult(intent,1);
        }else if (is_pay_change.equals("待收货")){
            Intent intent=new Intent(mContext, ReceiveItemClickActivity.class);
            intent.putExtra("order_title",order_title);
            startActivity(intent);
        }else if (is_pay_change.equals("待发货")){
            Intent intent=new Intent(mContext, DeliverItemClickActivity.class);
            intent.putExtra("order_title",order_title);
            startActivity(intent);
        }else if (is_pay_change.equals("已收货")){
            Intent intent=new Intent(mContext, ConfirmItemClickActivity.class);
            intent.putExtra("order_title",order_title);
            startActivity(intent);
        }else if (is_pay_change.equals("退货中")){
            Intent intent=new Intent(mContext, ReturnGoodsItemClickActivity.class);
            intent.putExtra("order_title",order_title);
            intent.putExtra("is_pay_change",is_pay_change);
            startActivity(intent);
        }else if (is_pay_change.equals("拒绝退货")){
            Intent intent=new Intent(mContext, ReturnGoodsItemClickActivity.class);
            intent.putExtra("order_title",order_title);
            intent.putExtra("is_pay_change",is_pay_change);
            startActivity(intent);
        }else if (is_pay_change.equals("已退货")){
            Intent intent=new Intent(mContext, ReturnGoodsItemClickActivity.class);
            intent.putExtra("order_title",order_title);
            intent.putExtra("is_pay_change",is_pay_change);
            startActivity(intent);
        }


    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result 1, from the payment screen, triggers a reload from page one.
        if (requestCode==1 && resultCode==1){
            refresh();
        }
    }
}
