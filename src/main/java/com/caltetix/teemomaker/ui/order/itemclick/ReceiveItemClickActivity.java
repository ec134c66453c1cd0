/*
 * Shows one order awaiting receipt: on create it reads "order_title" from the intent, shows a
 * loading dialog and asks OrderPresenter for the order's items. The detail callback fills the
 * header views, builds a row of thumbnails and, for the first item, requests tracking rows that
 * are appended to the ExpressAdapter. One onClick serves every tap: the goods row opens
 * GoodsListActivity with the item list, the confirm button opens a bottom dialog whose first
 * button sends operation 5 and then opens DealSuccessActivity, and the guide row starts Baidu
 * navigation. The fields orderPosition, list and dialog are filled by these callbacks and read by
 * later clicks.
 */
package com.caltetix.teemomaker.ui.order.itemclick;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.baidu.BaiduUtil;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.widget.MyListView;
import com.caltetix.teemomaker.ui.order.DealSuccessActivity;
import com.caltetix.teemomaker.ui.order.ExpressAdapter;
import com.caltetix.teemomaker.ui.order.goodslist.GoodsListActivity;
import com.caltetix.teemomaker.ui.order.info.OrderItemInfo;
import com.caltetix.teemomaker.ui.order.presenter.OrderInterface;
import com.caltetix.teemomaker.ui.order.presenter.OrderPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so the activity's views and the dialog's buttons share a single
 * handler, told apart by view id.
 */
public class ReceiveItemClickActivity extends BaseActivity implements View.OnClickListener {

    private TextView         tv_express_num, tv_express_status;
    private MyListView       lvExpressInfo;
    private ExpressAdapter   adapter;
    /**
     * Starts as the empty list handed to the adapter, then is replaced by the detail response; the
     * adapter keeps that first reference, so tracking rows reach it only through adapter.add.
     */
    private ArrayList<OrderItemInfo> list;
    private LinearLayout     linear;
    /**
     * One fifth of the screen width in pixels, used as both width and height of each thumbnail; on
     * a 1080 px wide screen each square is 216 px, so five fit across.
     */
    private int              width;
    private String           order_title;
    private View             liner_guide;
    /**
     * Null until the detail request succeeds; the guide click checks it before navigating.
     */
    private LatLng           orderPosition;
    /**
     * Built lazily on the first confirm tap and reused afterwards.
     */
    private Dialog           dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receive_item_click);
        init();
    }

    /**
     * Binds views and the empty adapter, then shows the loading dialog before get() so the
     * request's onComplete can dismiss it.
     */
    private void init() {
        liner_guide = findViewById(R.id.liner_guide);
        liner_guide.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_left)).setText("订单详情");
        tv_express_num = (TextView) findViewById(R.id.tv_express_num);
        tv_express_status = (TextView) findViewById(R.id.tv_express_status);
        linear = (LinearLayout) findViewById(R.id.linear);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels / 5;
        findViewById(R.id.relative).setOnClickListener(this);
        lvExpressInfo = (MyListView) findViewById(R.id.lv_express_info);
        list = new ArrayList<>();
        adapter = new ExpressAdapter(mContext, list);
        lvExpressInfo.setAdapter(adapter);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        showLoadingDialog("加载中，请稍候...");
        get();
    }

    private void get() {
        // Kept in a field because confirmReceipt sends the same order title and passes it on to
        // DealSuccessActivity.
        order_title = getIntent().getStringExtra("order_title");
        OrderPresenter.getOrderItemDetail(mContext, order_title, new OrderInterface.OrderItemRequest() {

            @Override
            public void onSuccess(int code, List<OrderItemInfo> list, LatLng latlng, String... info) {
                orderPosition = latlng;
                // Clears thumbnails from any earlier response so a repeated success does not stack
                // a second row.
                linear.removeAllViews();
                // One LayoutParams instance sized width by width is shared by every thumbnail.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                ReceiveItemClickActivity.this.list = (ArrayList<OrderItemInfo>) list;
                // The header fields are rewritten on every pass, so the last item's values stay on
                // screen. Each item adds one thumbnail; the first also requests the order's tracking.
                for (int i = 0; i < ReceiveItemClickActivity.this.list.size(); i++) {
                    OrderItemInfo model = ReceiveItemClickActivity.this.list.get(i);
                    ((TextView) findViewById(R.id.tv_contact_name)).setText("收货人：" + model.getContact_name());
                    ((TextView) findViewById(R.id.tv_phone_num)).setText(model.getPhone_num());
                    ((TextView) findViewById(R.id.tv_address)).setText(model.getAddress());
                    ((TextView) findViewById(R.id.tv_total_number)).setText("X" + model.getTotal_number());
                    ((TextView) findViewById(R.id.tv_order_title)).setText("订单编号：" + model.getOrder_title());
                    ((TextView) findViewById(R.id.tv_create_time)).setText("下单时间：" + model.getCreate_time());
                    ((TextView) findViewById(R.id.tv_pay_method)).setText("支付方式：" + model.getPay_method());
                    // The tracking-number line is shown only for a non-null, non-empty value and
                    // hidden otherwise.
                    if (model.getWuliu_num() != null && !model.getWuliu_num().equals("")) {
                        setVisible(tv_express_num);
                        tv_express_num.setText("顺丰快递单号：" + model.getWuliu_num());
                    } else {
                        setGone(tv_express_num);
                    }
                    ((TextView) findViewById(R.id.tv_total_price)).setText(Utils.getPrice1(Double.valueOf(model.getTotal_price())));
                    ((TextView) findViewById(R.id.tv_postmoney)).setText(Utils.getPrice1(model.getPostMoney()));
                    ((TextView) findViewById(R.id.tv_real_pay)).setText(Utils.getPrice1(Double.valueOf(model.getActual_pay_money())));
                    if (i < ReceiveItemClickActivity.this.list.size()) {
                        // Each thumbnail is a centre-cropped ImageView added to the row, with its
                        // picture loaded by Universal Image Loader from the item's picurl.
                        ImageView images = new ImageView(mContext);
                        images.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        linear.addView(images, params);
                        ImageLoader.getInstance().displayImage(model.getPicurl(), images);
                    }
                    // The block with the confirm button is visible only when is_buyer is "1"; as
                    // with the header, the last item decides.
                    if (model.getIs_buyer().equals("1")) {
                        findViewById(R.id.liner_isshow).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.liner_isshow).setVisibility(View.GONE);
                    }
                    Utils.E("is_buyer = " + model.getIs_buyer());
                    // Only the first item's order value is used, so one tracking request goes out
                    // per detail load.
                    if (i == 0) getExpressInfo(model.getOrder());
                }
            }

            @Override
            public void onFailure(int code, String info) {
                showCustomToast(info);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * A success code of 1 means info is a list of tracking rows; any other code means info is a
     * message string.
     */
    private void getExpressInfo(String order) {
        OrderPresenter.getExpressInfo(mContext, order, new OrderInterface.ExpressRequest() {
            @Override
            public void onSuccess(int code, Object info) {
                if (code == 1) {
                    List<OrderItemInfo> listInfo = (List<OrderItemInfo>) info;
                    // Rows are appended to the adapter, while the courier name, waybill number and
                    // logo are overwritten per row, so the last row stays on screen.
                    adapter.add(listInfo);
                    for (int i = 0; i < listInfo.size(); i++) {
                        OrderItemInfo model = listInfo.get(i);
                        ((TextView) findViewById(R.id.tv_express_name)).setText(model.getCom());
                        ((TextView) findViewById(R.id.tv_express_no)).setText("运单编号：" + model.getNu());
                        ImageLoader.getInstance().displayImage(model.getExpress_picurl(), ((ImageView) findViewById(R.id.iv_express)));
                        // The status reads "等待签收" whenever at least one row arrived.
                        tv_express_status.setText("等待签收");
                    }
                }else{
                    // For codes other than 1 the message replaces the status text directly.
                    String msg = (String) info;
                    tv_express_status.setText(msg);
                }
            }

            @Override
            public void onFailure(int code, String info) {
                showCustomToast(info);

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Ids btn1 and btn2 belong to the confirm dialog, which registers this activity as their
        // listener.
        switch (v.getId()) {
            case R.id.relative:
                Intent intent = new Intent(mContext, GoodsListActivity.class);
                // Passes the current list; before the detail arrives this is still the empty
                // initial list.
                intent.putExtra("list", list);
                startActivity(intent);
                break;
            case R.id.btn_confirm:
                confirm("确定收到货了？如未收到请勿确认");
                break;
            case R.id.btn1:
                // The dialog is cancelled right after the request is sent, without waiting for its
                // result.
                confirmReceipt();
                dialog.cancel();
                break;
            case R.id.btn2:
                dialog.cancel();
                break;
            case R.id.liner_guide:
                // orderPosition stays null until the detail request succeeds, so a tap before then does
                // nothing.
                if (orderPosition != null)
                    BaiduUtil.startBaiduNavi(mContext, orderPosition);
                break;
            default:
                break;
        }

    }

    /**
     * All setup runs only when the dialog is first built, so the title from the first call stays
     * on later shows.
     */
    private void confirm(String title) {
        if (dialog == null) {
            dialog = new Dialog(mContext);
            // The window is transparent, so only the dialog_common layout's own
            // background shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.dialog_common);
            ((TextView) dialog.findViewById(R.id.title)).setText(title);
            dialog.findViewById(R.id.btn1).setOnClickListener(this);
            dialog.findViewById(R.id.btn2).setOnClickListener(this);
            Window win = dialog.getWindow();
            WindowManager.LayoutParams params = win.getAttributes();
            // A full-width window pinned to the bottom with horizontal centring makes the dialog a
            // bottom sheet; tapping outside it cancels.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            win.setAttributes(params);
        }
        dialog.show();
    }

    private void confirmReceipt() {

        // Operation code 5 is sent for this order title.
        OrderPresenter.operateOrder(mContext, 5, order_title, new OrderInterface.OrderItemRequest() {

            @Override
            public void onSuccess(int code, List<OrderItemInfo> list, LatLng latlng, String... info) {
                // On success the activity opens DealSuccessActivity with the same title and
                // finishes itself, so Back does not return to this order.
                Intent intent = new Intent(mContext, DealSuccessActivity.class);
                intent.putExtra("order_title", order_title);
                startActivity(intent);
                finish();

            }

            @Override
            public void onFailure(int code, String info) {
                // On failure only a toast appears and the activity stays open, so the user can
                // confirm again.
                showCustomToast(info);
            }

            @Override
            public void onComplete() {
                // Dismisses the loading dialog once the request ends, whether it succeeded or
                // failed.
                dismissLoadingDialog();
            }
        });

    }

}
