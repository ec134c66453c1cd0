/*
 * Shows the details of one order. On creation it reads the order id from the launching intent,
 * shows a loading dialog and asks OrderPresenter for the order's items. The success callback fills
 * the header text views and adds one square thumbnail per item. onComplete closes the dialog.
 * Tapping the relative view opens GoodsListActivity with the fetched item list, which stays null
 * until a success callback has run.
 */
package com.caltetix.teemomaker.ui.order.itemclick;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.ui.order.goodslist.GoodsListActivity;
import com.caltetix.teemomaker.ui.order.info.OrderItemInfo;
import com.caltetix.teemomaker.ui.order.presenter.OrderInterface;
import com.caltetix.teemomaker.ui.order.presenter.OrderPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DeliverItemClickActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout linear;
    private String order_title;
    private ArrayList<OrderItemInfo> list;
    /**
     * Side length in pixels of each thumbnail.
     */
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deliver_item_click);
        init();
    }

    private void init() {

        ((TextView) findViewById(R.id.tv_left)).setText("订单详情");
        linear = (LinearLayout) findViewById(R.id.linear);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // One fifth of the screen width, so a 1080 px wide screen gives 216 px squares.
        width = dm.widthPixels / 5;
        findViewById(R.id.relative).setOnClickListener(this);
        // The dialog stays up until the presenter calls onComplete.
        showLoadingDialog("加载中，请稍候...");
        get();
    }

    private void get() {
        // The order id from the intent is the only key passed to the presenter.
        order_title = getIntent().getStringExtra("order_title");
        OrderPresenter.getOrderItemDetail(mContext, order_title, new OrderInterface.OrderItemRequest() {
            @Override
            public void onSuccess(int code, List<OrderItemInfo> orderItemInfos, LatLng latLng, String... toast) {
                // Clears thumbnails from any earlier success so images are not appended twice.
                linear.removeAllViews();
                // One square params object is shared by every thumbnail.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                // The cast keeps the ArrayList type that onClick later puts into the intent;
                // another List implementation would throw ClassCastException here.
                list = (ArrayList<OrderItemInfo>) orderItemInfos;
                for (int i = 0; i < list.size(); i++) {
                    // The header views are rewritten on every pass, so they end up showing the
                    // last item's values.
                    OrderItemInfo info = list.get(i);
                    ((TextView) findViewById(R.id.tv_contact_name)).setText("收货人：" + info.getContact_name() + "");
                    ((TextView) findViewById(R.id.tv_phone_num)).setText(info.getPhone_num());
                    ((TextView) findViewById(R.id.tv_address)).setText(info.getAddress());
                    ((TextView) findViewById(R.id.tv_total_number)).setText("X" + info.getTotal_number() + "");
                    ((TextView) findViewById(R.id.tv_total_price)).setText(Utils.getPrice1(Double.valueOf(info.getTotal_price()).doubleValue()));
                    ((TextView) findViewById(R.id.tv_postMoney)).setText(Utils.getPrice1(info.getPostMoney()));
                    ((TextView) findViewById(R.id.tv_real_pay)).setText(Utils.getPrice1(Double.valueOf(info.getActual_pay_money()).doubleValue()));
                    ((TextView) findViewById(R.id.tv_order_title)).setText("订单编号：" + info.getOrder_title() + "");
                    ((TextView) findViewById(R.id.tv_create_time)).setText("下单时间：" + info.getCreate_time() + "");
                    ((TextView) findViewById(R.id.tv_pay_method)).setText("支付方式：" + info.getPay_method() + "");
                    if (i < list.size()) {
                        // CENTER_CROP fills the square and crops any overflow.
                        ImageView images = new ImageView(mContext);
                        images.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        linear.addView(images, params);
                        // The image loader fetches picurl and sets it on the view once it arrives.
                        ImageLoader.getInstance().displayImage(info.getPicurl(), images);
                    }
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

    @Override
    public void onClick(View v) {
        // Only the relative view is registered with this listener, so any click opens the goods
        // list.
        Intent intent = new Intent(mContext, GoodsListActivity.class);
        intent.putExtra("list", list);
        startActivity(intent);
    }
}
