/*
 * Wallet home screen that shows the current balance and links to the bill list, to recharge and to
 * withdrawal. The balance is fetched on every onResume and again when a child screen returns
 * result 1. Withdrawal opens a chooser dialog that starts either the bank or the Alipay withdrawal
 * screen. All three money screens are started with request code 1.
 */
package com.caltetix.teemomaker.ui.mys.yue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.DialogUtil;
import com.caltetix.teemomaker.ui.mys.bill.BillActivity;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoInterface;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoPresenter;

public class YuEActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_remain_money;
    /**
     * Created on the first withdrawal tap and reused on later taps.
     */
    Dialog WithdrawalsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yu_e);
        init();
    }

    private void init() {
        ((TextView)findViewById(R.id.tv_title)).setText("我的钱包");
        tv_remain_money = (TextView)findViewById(R.id.tv_remain_money);
        findViewById(R.id.linear_remain_money).setOnClickListener(this);
        findViewById(R.id.tv_chongzhi).setOnClickListener(this);
        findViewById(R.id.tv_tixian).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume refreshes the balance each time the user comes back to this
        // screen.
        getAcountInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.linear_remain_money:
                startActivity(BillActivity.class);
                break;
            case R.id.tv_chongzhi:
                startActivityForResult(ChongZhiActivity.class,1);
                break;
            case R.id.tv_tixian:
                // On the first tap the dialog is only built by DialogUtil.getWithdrawalsDialog;
                // later taps call show() on the same instance.
                if (WithdrawalsDialog==null){
                    WithdrawalsDialog =DialogUtil.getWithdrawalsDialog(mContext, new DialogUtil.OnWithdrawalsSelectId() {
                        @Override
                        public void onBank() {
                            startActivityForResult(ZhuanChuActivity.class,1);
                        }

                        @Override
                        public void onAlipay() {
                            startActivityForResult(AlipayZhuanChuActivity.class,1);
                        }
                    });

                }else{
                    WithdrawalsDialog.show();
                }
                break;
        }

    }

    private void getAcountInfo() {
        // On code 1 the payload is a Double balance formatted by Utils.getPrice2; otherwise it is
        // a message string.
        MysInfoPresenter.AcountInfo(mContext,"", new MysInfoInterface.MysInfoRequest() {
            @Override
            public void onSuccess(int code, Object objectInfos) {
                if(code==1){
                    String remain = Utils.getPrice2((Double) objectInfos);
                    tv_remain_money.setText(remain+"元");
                }else{
                    String info = (String) objectInfos;
                    showCustomToast(info);
                }
            }

            @Override
            public void onFailure(String info) {
                showCustomToast(info);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recharge and both withdrawal screens share request code 1 and set result 1 on success.
        if(requestCode==1&&resultCode==1){
            getAcountInfo();
        }
    }
}
