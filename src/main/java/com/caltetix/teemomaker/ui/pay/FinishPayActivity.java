/*
 * Screen shown after a successful payment or recharge, with the same is_recharge switch and the
 * same two navigation buttons as the failure screen. It also creates and registers a WeChat API
 * handle and builds a ProductShareDialog for the paid order, using the order_title extra. The two
 * share icons then send that order to WeChat through the dialog's toWX and toWXF.
 */
package com.caltetix.teemomaker.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.ui.MainActivity;
import com.caltetix.teemomaker.ui.mys.bill.BillActivity;
import com.caltetix.teemomaker.ui.order.OrderActivity;
import com.caltetix.teemomaker.ui.product.ProductShareDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class FinishPayActivity extends BaseActivity implements View.OnClickListener {



    private TextView btn_vieworders,btn_return,tv_title;

    private ProductShareDialog shareDialog;
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    int is_recharge;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finishpay);
        is_recharge=getIntent().getIntExtra("is_recharge",0);

        initViews();
        initEvents();
    }

    private void initViews() {
        // The handle is created and registered here because the share dialog built below receives
        // it.
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        btn_vieworders= (TextView) findViewById(R.id.btn_vieworders);
        btn_vieworders.setOnClickListener(this);

        btn_return= (TextView) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(this);

        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText("支付");

        // The order title goes into the session as well as into the share dialog's parameter
        // string.
        mSession.setShareOrderTitle(getIntent().getStringExtra("order_title"));

         shareDialog = new ProductShareDialog(mContext,api, Qurl.shareorder,"order_title="+getIntent().getStringExtra("order_title"),null);


        findViewById(R.id.iv_wx_f).setOnClickListener(this);
        findViewById(R.id.iv_wx).setOnClickListener(this);

        // Only is_recharge equal to 1 switches to the recharge wording and sends the view button
        // to the bill list; a missing extra counts as 0.
        if(is_recharge==1)
        {
            btn_vieworders.setText("查看账单");
            tv_title.setText("充值");
            TextView textView1= (TextView) findViewById(R.id.textView1);
            textView1.setText("充值成功");
        }


    }

    private void initEvents() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_vieworders:
                Intent intent=new Intent();
                if(is_recharge==1){

                    intent.setClass(mContext, BillActivity.class);

                }else{
                    intent.putExtra("is_seller",1);
                    intent.setClass(mContext, OrderActivity.class);

                }
                // This screen finishes after opening the list, so back skips past it.
                startActivity(intent);
                finish();

                break;
            case R.id.btn_return:
                // Clearing the task leaves MainActivity as the only activity, which also removes
                // this screen.
                Intent homeIntent=new Intent(mContext,MainActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homeIntent);

                break;

            case R.id.iv_wx:
                // The toast appears before the share call starts, and the same pattern is repeated
                // for the other share icon.
                Utils.showCustomToast(mContext, "请稍候");
                shareDialog.toWX();
                break;
            case R.id.iv_wx_f:

                Utils.showCustomToast(mContext, "请稍候");

                shareDialog.toWXF();
                break;



            default:
                break;
        }

    }

}
