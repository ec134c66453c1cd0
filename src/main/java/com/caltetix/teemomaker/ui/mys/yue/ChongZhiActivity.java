/*
 * Tops up the wallet balance by WeChat Pay or Alipay. On start it loads the username and balance
 * with mode 0 and "act=info". The user picks a payment method; Alipay is selected by default.
 * Submitting sends act=recharge with charge_type 2 for WeChat or 1 for Alipay, plus the amount.
 * The response supplies either three WeChat parameters for Wxpay, inherited from WxPayActivity, or
 * a signed string for AliPayUtil. The PaySuccess and PayFailure overrides open the matching result
 * screen, and only success sets result 1 for the caller.
 */
package com.caltetix.teemomaker.ui.mys.yue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.alipay.AliPayUtil;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoInterface;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoPresenter;
import com.caltetix.teemomaker.ui.pay.FailPayActivity;
import com.caltetix.teemomaker.ui.pay.FinishPayActivity;
import com.caltetix.teemomaker.wxapi.WxPayActivity;

import java.util.HashMap;

public class ChongZhiActivity extends WxPayActivity implements View.OnClickListener {
    private TextView tv_remain_money;
    private TextView tv_username;
    private EditText et_money;
    private ImageView cbx_wx_pay;
    private ImageView cbx_fifubao_pay;
    /**
     * True selects WeChat Pay and false selects Alipay; it decides both the charge_type sent and
     * how the recharge response is unpacked.
     */
    private boolean wxisCheck = false;// 是否选择微信支付
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chong_zhi);
        init();
    }

    private void init() {
        ((TextView)findViewById(R.id.tv_title)).setText("我要充值");
        et_money = (EditText)findViewById(R.id.et_money);
        findViewById(R.id.linear_weixin).setOnClickListener(this);
        findViewById(R.id.linear_zhifubao).setOnClickListener(this);
        findViewById(R.id.btn_chongzhi).setOnClickListener(this);
        cbx_wx_pay = (ImageView) findViewById(R.id.cbx_wx_pay);
        cbx_wx_pay.setOnClickListener(this);
        cbx_fifubao_pay = (ImageView) findViewById(R.id.cbx_fifubao_pay);
        cbx_fifubao_pay.setOnClickListener(this);
        // Makes the checkmark icons match the default choice, Alipay.
        setStatus(false);
        getAcountinfoFirst();
    }
    private void getAcountinfoFirst(){
        // The mode argument 0 is paired with "act=info" here, while recharge passes 1 with
        // "act=recharge".
        MysInfoPresenter.charge(mContext, 0,"act=info", new MysInfoInterface.MysInfoRequest2() {
            @Override
            public void onSuccess(int code, Object... objectInfos) {
                if(code==1){
                    // These views are looked up inside the success callback, so they are bound
                    // only after a code-1 response.
                    tv_remain_money = (TextView) findViewById(R.id.tv_remain_money);
                    tv_username = (TextView) findViewById(R.id.tv_username);

                    // On code 1 the first element is a map with the keys "username" and "yue"; the
                    // balance is shown as received with 元 appended, without the getPrice2
                    // formatting that YuEActivity uses.
                    HashMap<String,Object> map = (HashMap<String, Object>) objectInfos[0];
                    tv_username.setText((String) map.get("username"));
                    tv_remain_money.setText( map.get("yue") +"元");

                }else{
                    String info = (String) objectInfos[0];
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
    public void onClick(View v) {
        switch (v.getId()){
            // Both the row and its icon select the same method, so either one can be tapped.
            case R.id.linear_weixin:
                setStatus(true);
                break;
            case R.id.cbx_wx_pay:
                setStatus(true);
                break;
            case R.id.linear_zhifubao:
                setStatus(false);
                break;
            case R.id.cbx_fifubao_pay:
                setStatus(false);
                break;
            case R.id.btn_chongzhi:
                recharge(v);
                break;
        }
    }
    /**
     * Keeps exactly one of the two icons checked, to match wxisCheck.
     */
    private void setStatus(boolean isCheck){
        wxisCheck = isCheck;
        if(wxisCheck){
            cbx_wx_pay.setImageResource(R.drawable.cbx_checked2);
            cbx_fifubao_pay.setImageResource(R.drawable.cbx_unchecked2);
        }else{
            cbx_wx_pay.setImageResource(R.drawable.cbx_unchecked2);
            cbx_fifubao_pay.setImageResource(R.drawable.cbx_checked2);
        }
    }

    private void recharge(View  view) {
        final String money = et_money.getText().toString().trim();
        // Only an empty amount is stopped here; any other text is sent as typed.
        if(money.equals("")){
            showCustomToast("请输入充值金额");
        }else{
            StringBuffer params = new StringBuffer();
            params.append("act=recharge");

            // For example, Alipay with the amount 50 gives act=recharge&charge_type=1&money=50.
            if (wxisCheck	) {
                params.append("&charge_type=2");
            }else{
                params.append("&charge_type=1");
            }
            // The button stays disabled while the request is in flight; both callbacks re-enable
            // it and dismiss the loading dialog.
            view.setEnabled(false);
            showLoadingDialog("请稍候");
            params.append("&money=" + money);

            MysInfoPresenter.charge(mContext, 1,params.toString(), new MysInfoInterface.MysInfoRequest2() {
                @Override
                public void onSuccess(int code, Object... objectInfos) {
                    dismissLoadingDialog();
                    view.setEnabled(true);
                    if (code==1) {
                        // wxisCheck is read again when the response arrives: WeChat expects three
                        // strings, which are passed to Wxpay with Qurl.wxpay_cz, and Alipay
                        // expects one signed order string.
                        if (wxisCheck) {
                            //微信支付
                            Wxpay((String)objectInfos[0], (String)objectInfos[1], (String)objectInfos[2],Qurl.wxpay_cz);
                        }else{
                            String sign = (String) objectInfos[0];

                            //支付宝支付
                            AliPayUtil aliPayUtil = new AliPayUtil(ChongZhiActivity.this, new AliPayUtil.onAliPayListener() {

                                @Override
                                public void onSuccess(String msg) {
                                    // Alipay success passes an empty order id, which PaySuccess
                                    // puts in the order_title extra.
                                    PaySuccess("");
                                }

                                @Override
                                public void onFailure(String msg) {
                                    PayFailure();
                                }
                            });
                            aliPayUtil.pay(sign);
                        }
                    }else{
                        String info = (String) objectInfos[0];
                        showCustomToast(info);

                    }
                }

                @Override
                public void onFailure(String info) {
                    dismissLoadingDialog();
                    view.setEnabled(true);
                    showCustomToast(info);
                }
            });
        }
    }

    @Override
    public void PaySuccess(String Order_id) {
        Intent intent = new Intent(mContext, FinishPayActivity.class);
        // is_recharge=1 tells the result screen that this payment was a top-up.
        intent.putExtra("is_recharge",1);
        intent.putExtra("order_title",Order_id);
        startActivity(intent);
        // Result 1 makes YuEActivity reload the balance; PayFailure closes without setting a
        // result.
        setResult(1);
        finish();
    }

    @Override
    public void PayFailure() {
        Intent intent = new Intent(mContext ,FailPayActivity.class);
        intent.putExtra("is_recharge",1);
        startActivity(intent);
        finish();
    }
}
