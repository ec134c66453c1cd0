/*
 * Shows one order's details and lets the buyer pay for it or cancel it. On creation the activity
 * wires its views, shows a loading dialog and asks OrderPresenter for the order. The result fills
 * the header texts and thumbnails, and sets `order_id`, `realPay` and `remain_money`. Those values
 * decide whether balance is offered as a lone radio or as a checkbox combined with WeChat or
 * Alipay. Paying goes check() → pay() → the server's reply, which either ends on PaySuccess or
 * hands off to the inherited WeChat flow or to AliPayUtil with `order_id_other`; `order_id_other`
 * must be set before either hand-off.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.alipay.AliPayUtil;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.DialogUtil;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.ui.login.EditPayPasswordActivity;
import com.caltetix.teemomaker.ui.order.goodslist.GoodsListActivity;
import com.caltetix.teemomaker.ui.order.info.OrderItemInfo;
import com.caltetix.teemomaker.ui.order.presenter.OrderInterface;
import com.caltetix.teemomaker.ui.order.presenter.OrderPresenter;
import com.caltetix.teemomaker.ui.pay.FailPayActivity;
import com.caltetix.teemomaker.ui.pay.FinishPayActivity;
import com.caltetix.teemomaker.wxapi.WxPayActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for its own views and the cancel dialog's buttons, and as the
 * checked-change listener for all four payment choices.
 */
public class PayItemClickActivity extends WxPayActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private LinearLayout layout_remain_pay, layout_remain_pay2, linear, liner_pay, liner_btn_cancel_order2;
    private RadioButton radio_remain_pay;
    private RadioButton radio_wx_pay;
    private RadioButton radio_zhifubao_pay;
    private CheckBox cbx_remain_pay;
    private Button btn_cancel_order2;
    private TextView tv_wxpay_left, tv_info, tv_zhifubaopay_left;
    private TextView cbxtv_remain_pay, radiotv_remain_pay;
    private Dialog dialog;
    /**
     * The identifier the payment reply returns; it is filled in pay() and later passed to WxPay,
     * AliPay and PaySuccess.
     */
    private String order_id_other;
    /**
     * `pay_method` holds the code check() sends: "3" when balance is used, "1" with the Alipay
     * radio, "5" with the WeChat radio.
     */
    private String order_title, order_id, pay_method;
    /**
     * A fifth of the screen width in pixels, used as the side of each square thumbnail.
     */
    private int width;
    private ImageView iv_ok, iv_not_ok;
    /**
     * Both are overwritten by each item of the detail reply, so the last item's values are the
     * ones used for the balance choice and the "剩余" amounts.
     */
    private double remain_money = 0, realPay = 0;
    /**
     * Kept as an ArrayList so it can be passed whole as an intent extra to GoodsListActivity.
     */
    private ArrayList<OrderItemInfo> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_item_click);
        init();
    }

    /**
     * Runs once from onCreate, after setContentView, because every findViewById here needs the
     * inflated layout.
     */
    private void init() {
        ((TextView) findViewById(R.id.tv_left)).setText("订单详情");
        cbxtv_remain_pay = (TextView) findViewById(R.id.cbxtv_remain_pay);
        radiotv_remain_pay = (TextView) findViewById(R.id.radiotv_remain_pay);
        tv_zhifubaopay_left = (TextView) findViewById(R.id.tv_zhifubaopay_left);
        tv_wxpay_left = (TextView) findViewById(R.id.tv_wxpay_left);
        liner_btn_cancel_order2 = (LinearLayout) findViewById(R.id.liner_btn_cancel_order2);
        btn_cancel_order2 = (Button) findViewById(R.id.btn_cancel_order2);
        btn_cancel_order2.setOnClickListener(this);
        liner_pay = (LinearLayout) findViewById(R.id.liner_pay);
        layout_remain_pay = (LinearLayout) findViewById(R.id.layout_remain_pay);
        layout_remain_pay2 = (LinearLayout) findViewById(R.id.layout_remain_pay2);
        iv_ok = (ImageView) findViewById(R.id.iv_ok);
        iv_not_ok = (ImageView) findViewById(R.id.iv_not_ok);
        tv_info = (TextView) findViewById(R.id.tv_info);
        linear = (LinearLayout) findViewById(R.id.linear);
        // For example, on a 1080-pixel-wide screen the thumbnail side becomes 1080 / 5 = 216
        // pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        width /= 5;
        findViewById(R.id.relative).setOnClickListener(this);
        cbx_remain_pay = (CheckBox) findViewById(R.id.cbx_remain_pay);
        cbx_remain_pay.setOnCheckedChangeListener(this);
        radio_remain_pay = (RadioButton) findViewById(R.id.radio_remain_pay);
        radio_remain_pay.setOnCheckedChangeListener(this);
        radio_wx_pay = (RadioButton) findViewById(R.id.radio_wx_pay);
        radio_wx_pay.setOnCheckedChangeListener(this);
        radio_zhifubao_pay = (RadioButton) findViewById(R.id.radio_fifubao_pay);
        radio_zhifubao_pay.setOnCheckedChangeListener(this);
        findViewById(R.id.btn_cancel_order1).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        layout_remain_pay.setOnClickListener(this);
        layout_remain_pay2.setOnClickListener(this);
        findViewById(R.id.layout_wx_pay).setOnClickListener(this);
        findViewById(R.id.layout_zifubao_pay).setOnClickListener(this);
        // The loading dialog stays up until the detail request's onComplete dismisses it, on
        // success or failure.
        showLoadingDialog("加载中，请稍候...");
        get();
    }

    /**
     * The order is looked up by the "order_title" string extra from the launching intent, and that
     * value is also what cancelOrder sends.
     */
    private void get() {
        order_title = getIntent().getStringExtra("order_title");
        OrderPresenter.getOrderItemDetail(mContext, order_title, new OrderInterface.OrderItemRequest() {
            @Override
            public void onSuccess(int code, List<OrderItemInfo> results, LatLng latLng, String... toast) {
                // The balance is reset and old thumbnails are removed so that a repeated load does
                // not stack images or keep a stale balance.
                remain_money = 0;
                linear.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                OrderItemInfo info;
                // The cast assumes the presenter hands back an ArrayList, which is the type the
                // goods-list intent extra relies on.
                list = (ArrayList<OrderItemInfo>) results;
                // Every item rewrites the same header views, so they end up showing the last item,
                // while each item adds one thumbnail to `linear`.
                for (int i = 0; i < list.size(); i++) {
                    info = list.get(i);
                    ((TextView) findViewById(R.id.tv_contact_name)).setText("收货人：" + info.getContact_name());
                    ((TextView) findViewById(R.id.tv_phone_num)).setText(info.getPhone_num());
                    ((TextView) findViewById(R.id.tv_address)).setText(info.getAddress());
                    ((TextView) findViewById(R.id.tv_total_number)).setText("X" + info.getTotal_number());
                    ((TextView) findViewById(R.id.tv_total_price)).setText(Utils.getPrice1(Double.valueOf(info.getTotal_price())));
                    ((TextView) findViewById(R.id.tv_coupons)).setText("-" + Utils.getPrice1(Double.valueOf(info.getDijia_value())));
                    ((TextView) findViewById(R.id.tv_postMoney)).setText(Utils.getPrice1(info.getPostMoney()));
                    // The actual-pay and balance values come back as strings and numbers
                    // respectively. `realPay` is parsed with Double.valueOf, so a non-numeric
                    // value throws inside the callback.
                    realPay = Double.valueOf(info.getActual_pay_money());
                    ((TextView) findViewById(R.id.tv_real_pay)).setText(Utils.getPrice1(realPay));
                    remain_money = info.getRemain_money();
                    ((TextView) findViewById(R.id.tv_order_title)).setText("订单编号：" + info.getOrder_title());
                    ((TextView) findViewById(R.id.tv_create_time)).setText("下单时间：" + info.getCreate_time());
                    if (i < list.size()) {
                        ImageView images = new ImageView(mContext);
                        images.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        linear.addView(images, params);
                        ImageLoader.getInstance().displayImage(info.getPicurl(), images);
                    }
                    tv_info.setText(info.getKaipiaoinfo());
                    // An invoice flag of "1" shows the tick and the invoice text. Any other value
                    // shows only the other icon.
                    if (info.getIs_kaipiao().equals("1")) {
                        setVisible(iv_ok, tv_info);
                        setGone(iv_not_ok);
                    } else {
                        setGone(iv_ok, tv_info);
                        setVisible(iv_not_ok);
                    }
                    // Only when the buyer flag is "1" do the pay bar and the payment choices
                    // appear. Otherwise the choices are made unclickable and only the second
                    // cancel button is shown.
                    if (info.getIs_buyer().equals("1")) {
                        liner_pay.setVisibility(View.VISIBLE);
                        liner_btn_cancel_order2.setVisibility(View.GONE);
                        findViewById(R.id.linear_all_pay_method).setVisibility(View.VISIBLE);
                    } else {
                        radio_wx_pay.setClickable(false);
                        radio_zhifubao_pay.setClickable(false);
                        cbx_remain_pay.setClickable(false);
                        radio_remain_pay.setClickable(false);
                        liner_pay.setVisibility(View.GONE);
                        liner_btn_cancel_order2.setVisibility(View.VISIBLE);
                        findViewById(R.id.linear_all_pay_method).setVisibility(View.GONE);
                    }
                    order_id = info.getOrder_id();
                }
                // Balance becomes a single exclusive radio when it covers the whole amount or is
                // zero. For example, a balance of 100 against 80, or a balance of 0, both take
                // this branch. A balance of 50 against 80 takes the else branch, which offers a
                // checkbox that can be combined with WeChat or Alipay.
                if (remain_money >= realPay || remain_money == 0) {
                    setVisible(radio_remain_pay, layout_remain_pay2);
                    setGone(layout_remain_pay);
                    radiotv_remain_pay.setText("可用余额" + Utils.getPrice2(remain_money) + "元");
                } else {
                    setGone(radio_remain_pay, layout_remain_pay2);
                    setVisible(layout_remain_pay);
                    cbxtv_remain_pay.setText("可用余额" + Utils.getPrice2(remain_money) + "元");
                }
            }

            // The server message is shown as is, and the views keep whatever they held before.
            @Override
            public void onFailure(int code, String msg) {
                showCustomToast(msg);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the goods list with the full item list loaded by get(). The list is null if
            // this tapped area is clicked before the load finishes.
            case R.id.relative:
                Intent intent = new Intent(mContext, GoodsListActivity.class);
                intent.putExtra("list", list);
                startActivity(intent);
                break;

            case R.id.btn_cancel_order1:
                cancelOrderDialog("取消订单后，订单将无法恢复");
                break;
            // The check depends on which balance widget the load chose. In radio mode the hidden
            // checkbox is ignored, and in checkbox mode the hidden radio is ignored, so at least
            // one visible choice must be ticked before check() runs.
            case R.id.btn_pay:
                if (radio_remain_pay.getVisibility() == View.GONE) {
                    if (!radio_zhifubao_pay.isChecked() && !radio_wx_pay.isChecked() && !cbx_remain_pay.isChecked()) {
                        showCustomToast("请选择支付方式");
                        break;
                    }
                } else {
                    if (!radio_zhifubao_pay.isChecked() && !radio_wx_pay.isChecked() && !radio_remain_pay.isChecked()) {
                        showCustomToast("请选择支付方式");
                        break;
                    }
                }
                check();
                break;
            // Tapping the row toggles the checkbox. The checked listener then updates the colour
            // and the remaining-amount labels.
            case R.id.layout_remain_pay:
                cbx_remain_pay.setChecked(!cbx_remain_pay.isChecked());
                break;
            // These rows only check their button. The exclusive unchecking of the others happens
            // in onCheckedChanged.
            case R.id.layout_remain_pay2:
                radio_remain_pay.setChecked(true);
                break;
            case R.id.layout_wx_pay:
                radio_wx_pay.setChecked(true);
                break;
            case R.id.layout_zifubao_pay:
                radio_zhifubao_pay.setChecked(true);
                break;
            case R.id.btn_cancel_order2:
                cancelOrderDialog("取消订单后，订单将无法恢复");
                break;
            // btn1 and btn2 belong to the cancel dialog, which registers this activity as their
            // listener. btn1 confirms the cancellation; btn2 only closes the dialog.
            case R.id.btn1:
                cancelOrder();
                dialog.cancel();
                break;
            case R.id.btn2:
                dialog.cancel();
                break;

        }
    }

    /**
     * The dialog is built once and reused, so `msg` only sets the title on the first call. It is
     * stretched to full width and pinned to the bottom of the screen.
     */
    private void cancelOrderDialog(String msg) {
        if (dialog == null) {
            dialog = new Dialog(mContext);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
            dialog.setContentView(R.layout.dialog_common);
            ((TextView) dialog.findViewById(R.id.title)).setText(msg);
            dialog.findViewById(R.id.btn1).setOnClickListener(this);
            dialog.findViewById(R.id.btn2).setOnClickListener(this);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); // 此处可以设置dialog显示的位置
            window.setAttributes(lp);
        }
        dialog.show();
    }

    private void cancelOrder() {
        // The order is identified by `order_title`. On success the activity returns result code 1
        // to its caller and closes.
        OrderPresenter.operateOrder(mContext, 4, order_title, new OrderInterface.OrderItemRequest() {

            @Override
            public void onSuccess(int code, List<OrderItemInfo> results, LatLng latLng, String... toast) {
                setResult(1);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                showCustomToast(msg);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * The success callback reports `order_id_other`, which pay() has already stored from the
     * server reply before calling this method.
     */
    private void AliPay(String orderInfo) {
        AliPayUtil aliPayUtil = new AliPayUtil(PayItemClickActivity.this, new AliPayUtil.onAliPayListener() {
            @Override
            public void onSuccess(String message) {
                PaySuccess(order_id_other);
            }

            @Override
            public void onFailure(String message) {
                // Opens the failure screen but keeps this activity open, so the user can come back
                // and try again.
                PayFailure();
                showCustomToast("支付失败");
            }
        });
        aliPayUtil.pay(orderInfo);
    }

    /**
     * Delegates to the inherited Wxpay with the payment URL from Qurl; its outcome arrives through
     * the overridden PaySuccess or PayFailure.
     */
    private void WeixinPay(String order_id, String money, String subject) {
        Wxpay(order_id, money, subject, Qurl.wxpay);
    }

    /**
     * Builds the request for pay() from the visible choice. Any use of balance, alone or combined,
     * sends method "3" and first asks for the pay password through DialogUtil; an empty password
     * only shows a toast and keeps the dialog open.
     */
    private void check() {
        if (radio_remain_pay.getVisibility() == View.GONE) {
            // In checkbox mode a ticked balance takes priority, so WeChat or Alipay being ticked
            // as well still sends "3". The third-party part is picked up later in pay() from the
            // radios.
            if (cbx_remain_pay.isChecked()) {
                pay_method = "3";
                DialogUtil.showPayDialog(mContext, new DialogUtil.Pay() {
                    @Override
                    public void surePay(String password, Dialog dialog) {
                        if (!password.equals("")) {
                            dialog.cancel();
                            String params = "order_id=" + order_id + "&pay_method=" + pay_method + "&pay_password=" + password;
                            pay(params);
                        } else
                            showCustomToast("请输入支付密码");
                    }

                    @Override
                    public void toModifyPwdAcitivity() {
                        Intent intent = new Intent();
                        intent.setClass(mContext, EditPayPasswordActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                // If both radios were somehow checked, the later assignment wins and "5" is sent,
                // but onCheckedChanged keeps them exclusive.
                if (radio_zhifubao_pay.isChecked()) {
                    pay_method = "1";
                }
                if (radio_wx_pay.isChecked()) {
                    pay_method = "5";
                }
                // Without a password the request carries only the order id and method.
                String params = "order_id=" + order_id + "&pay_method=" + pay_method;
                pay(params);
            }
        } else {
            // In radio mode balance is exclusive, so this path never leads on to WeChat or Alipay
            // unless a radio is also checked when the reply arrives.
            if (radio_remain_pay.isChecked()) {
                pay_method = "3";
                DialogUtil.showPayDialog(mContext, new DialogUtil.Pay() {
                    @Override
                    public void surePay(String password, Dialog dialog) {
                        if (!password.equals("")) {
                            dialog.cancel();
                            String params = "order_id=" + order_id + "&pay_method=" + pay_method + "&pay_password=" + password;
                            pay(params);
                        } else {
                            showCustomToast("请输入支付密码");
                        }
                    }

                    @Override
                    public void toModifyPwdAcitivity() {
                        Intent intent = new Intent();
                        intent.setClass(mContext, EditPayPasswordActivity.class);
                        startActivity(intent);
                    }

                });
            } else {
                if (radio_zhifubao_pay.isChecked()) {
                    pay_method = "1";
                }
                if (radio_wx_pay.isChecked()) {
                    pay_method = "5";
                }
                String params = "order_id=" + order_id + "&pay_method=" + pay_method;
                pay(params);
            }
        }
    }

    /**
     * Posts the chosen method for `order_id`. A non-null result list means a third-party step is
     * needed, while a null list with the toast "支付成功" means the server completed the payment
     * itself.
     */
    private void pay(String params) {
        showLoadingDialog("请稍候");
        OrderPresenter.GetOrder(mContext, params, new OrderInterface.OrderItemRequest() {

            @Override
            public void onSuccess(int code, List<OrderItemInfo> results, LatLng latLng, String... toast) {
                if (results != null) {
                    if (results.size() > 0) {
                        OrderItemInfo info = results.get(0);
                        // This must be stored before WeixinPay or AliPay runs, because their
                        // callbacks report it to PaySuccess.
                        order_id_other = info.getOrder_id_other();
                        // The radios are read at reply time. WeChat takes precedence over Alipay,
                        // and with neither checked the reply is treated as a balance shortfall.
                        if (radio_wx_pay.isChecked()) {
                            WeixinPay(order_id_other, info.getActual_pay_money(), info.getSubject());
                        } else if (radio_zhifubao_pay.isChecked()) {
                            AliPay(info.alipayInfo);
                        } else {
                            showCustomToast("支付失败，请检查账户余额是否充足");
                        }

                    }
                } else {
                    // On direct success the second toast value is passed on as the order
                    // identifier for the finish screen.
                    if (toast[0].equals("支付成功"))
                        PaySuccess(toast[1]);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showCustomToast(msg);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Shows a toast, opens the finish screen with the given id under the "order_title" extra, and
     * closes this activity.
     */
    @Override
    public void PaySuccess(String Order_id) {
        showCustomToast("支付成功");
        Intent intent = new Intent(mContext, FinishPayActivity.class);
        intent.putExtra("order_title", Order_id);
        startActivity(intent);
        finish();
    }

    /**
     * Shared by the Alipay path and the inherited WeChat flow.
     */
    @Override
    public void PayFailure() {
        Intent intent = new Intent(mContext, FailPayActivity.class);
        startActivity(intent);
    }

    /**
     * The four choices are kept exclusive here instead of by a group. Unchecking another button
     * re-enters this method with isChecked false, which only resets colours or does nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // With the balance checkbox ticked, the remaining amount is shown beside whichever
            // third-party radio is checked. For example, `realPay` 80 and `remain_money` 50 give
            // "剩余" followed by 30 formatted by getPrice1. Unticking it clears both labels.
            case R.id.cbx_remain_pay:
                if (isChecked) {
                    cbxtv_remain_pay.setTextColor(Color.parseColor("#f24a6c"));
                    if (radio_wx_pay.isChecked()) {
                        tv_wxpay_left.setVisibility(View.VISIBLE);
                        tv_zhifubaopay_left.setVisibility(View.GONE);
                    } else if (radio_zhifubao_pay.isChecked()) {
                        tv_wxpay_left.setVisibility(View.GONE);
                        tv_zhifubaopay_left.setVisibility(View.VISIBLE);
                    } else {
                        tv_wxpay_left.setVisibility(View.GONE);
                        tv_zhifubaopay_left.setVisibility(View.GONE);
                    }
                    tv_zhifubaopay_left.setText("剩余" + Utils.getPrice1(realPay - remain_money));
                    tv_wxpay_left.setText("剩余" + Utils.getPrice1(realPay - remain_money));
                } else {
                    tv_zhifubaopay_left.setText("");
                    tv_wxpay_left.setText("");
                    cbxtv_remain_pay.setTextColor(Color.parseColor("#4c4c4c"));
                }
                break;
            // The balance radio clears WeChat and Alipay but not the checkbox, which is hidden
            // whenever this radio is visible.
            case R.id.radio_remain_pay:
                if (isChecked) {
                    radiotv_remain_pay.setTextColor(Color.parseColor("#f24a6c"));
                    radio_wx_pay.setChecked(false);
                    radio_zhifubao_pay.setChecked(false);
                } else {
                    radiotv_remain_pay.setTextColor(Color.parseColor("#4c4c4c"));
                }
                break;
            // Selecting WeChat or Alipay leaves the balance checkbox as it is, which is what
            // allows the combined payment, and it switches the remaining-amount label to the
            // selected method.
            case R.id.radio_wx_pay:
                if (isChecked) {
                    radio_zhifubao_pay.setChecked(false);
                    radio_remain_pay.setChecked(false);
                    tv_wxpay_left.setVisibility(View.VISIBLE);
                    tv_zhifubaopay_left.setVisibility(View.GONE);
                }
                break;
            case R.id.radio_fifubao_pay:
                if (isChecked) {
                    radio_wx_pay.setChecked(false);
                    radio_remain_pay.setChecked(false);
                    tv_wxpay_left.setVisibility(View.GONE);
                    tv_zhifubaopay_left.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
