/*
 * Screen shown after a failed payment or recharge. The is_recharge extra is read in onCreate
 * before the views are set up. It switches the titles to the recharge wording and makes the view
 * button open the bill list instead of the order list.
 */
package com.caltetix.teemomaker.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.ui.MainActivity;
import com.caltetix.teemomaker.ui.mys.bill.BillActivity;
import com.caltetix.teemomaker.ui.order.OrderActivity;

public class FailPayActivity extends BaseActivity implements View.OnClickListener {

    private TextView btn_vieworders,btn_return,tv_title;

    int is_recharge ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_failpay);
        is_recharge=getIntent().getIntExtra("is_recharge",0);

        initViews();
        initEvents();
    }


    private void initViews() {

        btn_vieworders = (TextView) findViewById(R.id.btn_vieworders);
        btn_vieworders.setOnClickListener(this);

        btn_return= (TextView) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(this);

        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText("支付");

        // Any value other than 1, including a missing extra that defaults to 0, keeps the payment
        // wording.
        if(is_recharge==1)
        {
            btn_vieworders.setText("查看账单");
            tv_title.setText("充值");
            TextView textView1= (TextView) findViewById(R.id.textView1);
            textView1.setText("充值失败");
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
                    // OrderActivity receives is_seller=1, and this screen then finishes so that
                    // back does not return to it.
                    intent.putExtra("is_seller",1);
                    intent.setClass(mContext, OrderActivity.class);

                }
                startActivity(intent);
                finish();

                break;
            case R.id.btn_return:
                Intent homeIntent=new Intent(mContext,MainActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the task and starts
                // MainActivity as the only one left, which also removes this screen.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homeIntent);

                break;
            default:
                break;
        }

    }

}
