/*
 * Loads the order named by the intent and fills the screen in two steps. The detail response sets
 * the header fields and a thumbnail strip, and its first item's order key then triggers the
 * express tracking request. The field list is shared: the detail response replaces it, and the
 * goods-list button sends it on. The return button starts ReturnGoodsActivity for result with
 * realPay, and result 1 closes this screen. The delete button opens a lazily built bottom dialog
 * whose buttons route back into onClick.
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
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.widget.MyListView;
import com.caltetix.teemomaker.returngoods.ReturnGoodsActivity;
import com.caltetix.teemomaker.ui.order.ExpressAdapter;
import com.caltetix.teemomaker.ui.order.goodslist.GoodsListActivity;
import com.caltetix.teemomaker.ui.order.info.OrderItemInfo;
import com.caltetix.teemomaker.ui.order.presenter.OrderInterface;
import com.caltetix.teemomaker.ui.order.presenter.OrderPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for the order named by the "order_title" extra. It loads the order, then express
 * tracking, and offers the goods list, a return and deletion.
 */
public class ConfirmItemClickActivity extends BaseActivity implements View.OnClickListener {
    /**
     * list stays empty until the detail request succeeds. A tap on the goods row before then sends
     * an empty list.
     */
    private ArrayList<OrderItemInfo> list;
    private String order_title;
    private MyListView lvExpressInfo;
    private ExpressAdapter adapter;
    private TextView tv_express_num,tv_express_status;
    /**
     * realPay is 0.0 until the detail request succeeds. Afterwards it is parsed from each item in
     * turn, so the last item's value is the one sent to the return screen.
     */
    private double realPay;//实付金额用于退货
    private LinearLayout linear;
    /**
     * width is one fifth of the screen width and serves as both sides of every thumbnail. For
     * example, a 1080-pixel screen gives 216×216 images, five per row.
     */
    private int width;
    /**
     * dialog is created on the first delete tap and reused after that.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_item_click);
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.tv_left)).setText("订单详情");
        order_title = getIntent().getStringExtra("order_title");
        tv_express_num = (TextView) findViewById(R.id.tv_express_num);
        tv_express_status = (TextView) findViewById(R.id.tv_express_status);
        linear = (LinearLayout) findViewById(R.id.linear);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels / 5;
        findViewById(R.id.relative).setOnClickListener(this);
        lvExpressInfo = (MyListView) findViewById(R.id.lv_express_info);
        list = new ArrayList<>();
        // get() later assigns a different list object to the field. The goods sent to
        // GoodsListActivity are therefore not the object handed to this adapter, which shows
        // express entries.
        adapter = new ExpressAdapter(mContext, list);
        lvExpressInfo.setAdapter(adapter);
        findViewById(R.id.btn_tui_kuan).setOnClickListener(this);
        findViewById(R.id.btn_del_order).setOnClickListener(this);
        // The loading dialog is dismissed in get()'s onComplete.
        showLoadingDialog("加载中，请稍候...");
        get();
    }

    private void get() {
        OrderPresenter.getOrderItemDetail(mContext, order_title, new OrderInterface.OrderItemRequest() {
            @Override
            public void onSuccess(int code, List<OrderItemInfo> orderItemInfos, LatLng latLng, String... toast) {
                // The strip is cleared first so that it holds exactly one image per item of this
                // response.
                linear.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                // The cast expects the presenter to return an ArrayList. Any other List type
                // throws ClassCastException.
                list = (ArrayList<OrderItemInfo>) orderItemInfos;
                // Every pass overwrites the same header views. With three items, the header shows
                // the third item's values, while the strip gains three thumbnails.
                for (int i = 0; i < list.size(); i++) {
                    OrderItemInfo info = list.get(i);
                    ((TextView) findViewById(R.id.tv_contact_name)).setText("收货人：" + info.getContact_name());
                    ((TextView) findViewById(R.id.tv_phone_num)).setText(info.getPhone_num());
                    ((TextView) findViewById(R.id.tv_address)).setText(info.getAddress());
                    ((TextView) findViewById(R.id.tv_total_number)).setText("X" + info.getTotal_number());
                    ((TextView) findViewById(R.id.tv_total_price)).setText(Utils.getPrice1(Double.valueOf(info.getTotal_price())));
                    ((TextView) findViewById(R.id.tv_postMoney)).setText(Utils.getPrice1(info.getPostMoney()));
                    // Double.valueOf throws on null or non-numeric actual_pay_money, which aborts
                    // the rest of the loop.
                    realPay = Double.valueOf(info.getActual_pay_money());
                    ((TextView) findViewById(R.id.tv_real_pay)).setText(Utils.getPrice1(realPay));
                    ((TextView) findViewById(R.id.tv_order_title)).setText("订单编号：" + info.getOrder_title());
                    ((TextView) findViewById(R.id.tv_create_time)).setText("下单时间：" + info.getCreate_time());
                    ((TextView) findViewById(R.id.tv_pay_method)).setText("支付方式：" + info.getPay_method());
                    if (info.getWuliu_num() != null && !info.getWuliu_num().equals("")) {
                        setVisible(tv_express_num);
                        tv_express_num.setText("顺丰快递单号：" + info.getWuliu_num());
                    } else {
                        setGone(tv_express_num);
                    }
                    //布局
                    if (i < list.size()) {
                        ImageView images = new ImageView(mContext);
                        images.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        linear.addView(images, params);
                        ImageLoader.getInstance().displayImage(info.getPicurl(), images);
                    }
                    // equals is called on the value itself, so a null is_buyer throws
                    // NullPointerException here.
                    if (info.getIs_buyer().equals("1")){
                        findViewById(R.id.liner_isshow).setVisibility(View.VISIBLE);
                    }else {
                        findViewById(R.id.liner_isshow).setVisibility(View.GONE);
                    }
                    Utils.E("is_buyer = " + info.getIs_buyer());
                    // Tracking belongs to the order, so it is requested once, with the first item.
                    if (i == 0) getExpressInfo(info.getOrder());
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
     * 快递信息
     */
    private void getExpressInfo(String order) {
        OrderPresenter.getExpressInfo(mContext, order, new OrderInterface.ExpressRequest() {
            @Override
            public void onSuccess(int code, Object obj) {
                // Code 1 means obj is a list of tracking entries. Any other code means obj is a
                // status string.
                if (code == 1) {
                    // A local list: the field list keeps the goods for the goods list screen.
                    ArrayList<OrderItemInfo> list = (ArrayList<OrderItemInfo>) obj;
                    adapter.add(list);
                    // Each entry overwrites the same company, waybill and logo views, so the last
                    // entry's values remain visible.
                    for (int i = 0; i < list.size(); i++) {
                        OrderItemInfo info = list.get(i);
                        ((TextView) findViewById(R.id.tv_express_name)).setText(info.getCom());
                        ((TextView) findViewById(R.id.tv_express_no)).setText("运单编号：" + info.getNu());
                        ImageLoader.getInstance().displayImage(info.getExpress_picurl(), (ImageView) findViewById(R.id.iv_express));
                        tv_express_status.setText("签收成功");
                    }
                } else {
                    String str = (String) obj;
                    // Appending "" turns a null obj into the text "null" instead of throwing.
                    tv_express_status.setText(str + "");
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
        // btn1 and btn2 belong to the delete dialog. They reach this switch because delOrder
        // registers this activity as their listener.
        switch (v.getId()) {
            case R.id.relative:
                Intent intent = new Intent(mContext,GoodsListActivity.class);
                intent.putExtra("list",list);
                startActivity(intent);
                break;
            case R.id.btn_tui_kuan:
                intent = new Intent(mContext, ReturnGoodsActivity.class);
                intent.putExtra("order_title", order_title);
                intent.putExtra("realPay", realPay);
                // Request code 1 must match the check in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_del_order:
                delOrder("订单删除后将无法恢复");
                break;
            case R.id.btn1:
                // The delete request is only started here. The dialog closes at once, without
                // waiting for the server reply.
                deleteOrder();
                dialog.cancel();
                break;
            case R.id.btn2:
                dialog.cancel();
                break;
        }
    }

    private void delOrder(String text) {
        // Only the first call builds the dialog, so the text argument takes effect only once.
        // Later calls just show the existing dialog.
        if (dialog == null) {
            dialog = new Dialog(mContext);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.dialog_common);
            ((TextView) dialog.findViewById(R.id.title)).setText(text);
            dialog.findViewById(R.id.btn1).setOnClickListener(this);
            dialog.findViewById(R.id.btn2).setOnClickListener(this);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width plus bottom gravity makes the dialog a bottom sheet across the screen.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(params);
        }
        dialog.show();
    }

    private void deleteOrder() {
        // On success the screen closes. On failure a toast is shown and the screen stays open.
        OrderPresenter.operateOrder(mContext, 3, order_title, new OrderInterface.OrderItemRequest() {
            @Override
            public void onSuccess(int code, List<OrderItemInfo> orderItemInfos, LatLng latLng, String... toast) {
                finish();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1. A cancelled return, for example a back press giving
        // RESULT_CANCELED (0), leaves this screen open.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }
}
