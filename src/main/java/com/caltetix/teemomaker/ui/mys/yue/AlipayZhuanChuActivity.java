/*
 * Lets the user withdraw wallet balance to a bound Alipay account. On start it sends two
 * independent requests: one reads the withdrawal limits and prompt text, and one loads the bound
 * account, whose id is kept in `id`. Submitting checks the account, the amount's format and the
 * minimum, asks for the payment password in a dialog, and then posts the withdrawal. The binding
 * screen is opened with request code 1 or 2, and onActivityResult reloads the account or closes
 * this screen depending on the result. A successful withdrawal sets result 1 so the caller reloads
 * the balance.
 */
package com.caltetix.teemomaker.ui.mys.yue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.DialogUtil;
import com.caltetix.teemomaker.model.AlipayAccount;
import com.caltetix.teemomaker.ui.login.EditPayPasswordActivity;
import com.caltetix.teemomaker.ui.mys.bill.BillActivity;
import com.caltetix.teemomaker.ui.mys.info.StatusInfo;
import com.caltetix.teemomaker.ui.mys.personalinfo.BindAlipayAccountActivity;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoInterface;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoPresenter;
import com.caltetix.teemomaker.ui.order.presenter.OrderInterface;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 余额转出为支付宝
 */
public class AlipayZhuanChuActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_remark;
    private EditText et_money;
    /**
     * Minimum withdrawal taken from the status response; it stays 0.0 until getMinMoney succeeds,
     * so until then any amount that passes the format check also passes the minimum check.
     */
    private double minMoney;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhuan_chu2);
        init();
    }

    private TextView tv_bank_name;
    private ImageView img_bank;
    private LinearLayout liner_transferout;
    private void init() {
        liner_transferout = (LinearLayout) findViewById(R.id.liner_transferout);
        liner_transferout.setOnClickListener(this);

        ((TextView)findViewById(R.id.tv_title)).setText("余额转出");
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        et_money = (EditText)findViewById(R.id.et_money);
        tv_remark = (TextView)findViewById(R.id.tv_remark);
        findViewById(R.id.tv_zhuanchu_check).setOnClickListener(this);

        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);  //支付宝账号
        img_bank = (ImageView) findViewById(R.id.img_bank);

        // Neither request waits for the other; the loading dialog belongs only to the account
        // request and is dismissed in its onComplete.
        getMinMoney();
        getAlipayAccount();     //获取用户绑定的支付宝
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Request code 1: the account is reloaded only if the binding screen returns result 1
            // (see onActivityResult).
            case R.id.liner_transferout:
                Intent intent = new Intent();
                intent.setClass(mContext, BindAlipayAccountActivity.class);
                startActivityForResult(intent, 1); //添加或删除提现账户后需要重新加载账户信息
                break;
            case R.id.tv_zhuanchu_check:
                final String money = et_money.getText().toString().trim();
                // `id` stays empty until getAlipayAccount succeeds, so an empty id means no
                // account is loaded and submission is blocked.
                if (id.equals("")) {
                    showCustomToast("请设置支付宝账号");
                } else if (money.equals("")) {
                    showCustomToast("请输入转出金额");

                } else if (!money.matches("\\d+\\.?\\d*|\\.\\d+")) {
                    showCustomToast("请输入正确的金额");
                } else if (Double.valueOf(et_money.getText().toString().trim()) < minMoney){
                    showCustomToast("提现金额不能少于"+Utils.getPrice2(minMoney)+"元");
                } else {
                    DialogUtil.showPayDialog(mContext, new DialogUtil.Pay() {
                        @Override
                        public void surePay(String password, Dialog dialog) {
                            // An empty password leaves the dialog open and shows a toast; a
                            // non-empty one closes the dialog first and then sends the withdrawal.
                            if(!password.equals("")){
                                dialog.cancel();
                                withdraw(password);
                            }else{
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
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取支付宝账号信息
     */
    private void getAlipayAccount() {
        showLoadingDialog("请稍候");
        MysInfoPresenter.getAlipayAccount(mContext, new OrderInterface.GetAlipayRequest() {
            @Override
            public void onSuccess(int code, AlipayAccount info) {
                // Shows the account icon and text, and stores the account id, which withdraw sends
                // as bind_id.
                ImageLoader.getInstance().displayImage(info.picurl, img_bank);
                tv_bank_name.setText(info.account);
                id = info.id;
            }

            @Override
            public void onFailure(int code, String info) {
                // Code 2 is handled as "no account bound": the binding screen opens with request
                // code 2, and this screen closes if that screen returns without result 1; any
                // other failure shows the message and closes this screen.
                if (code == 2) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, BindAlipayAccountActivity.class);
                    startActivityForResult(intent, 2);
                } else {
                    showCustomToast(info);
                    finish();
                }
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }

    public void getMinMoney() {
        MysInfoPresenter.getStatus(mContext, "act=status", new MysInfoInterface.MysInfoRequest() {
            @Override
            public void onSuccess(int code, Object objectInfos) {
                // Code 1 carries a StatusInfo; any other code carries a message string in
                // objectInfos.
                if (code == 1) {
                    StatusInfo info = (StatusInfo) objectInfos;
                    minMoney = info.getTixian_min_money();
                    tv_remark.setText(info.getPrompt_info());
                    // The maximum only appears in the hint; the checks in onClick compare the
                    // amount against minMoney.
                    et_money.setHint("请输入转出金额(最大" + Utils.getPrice2(info.getTixian_max_money()) + "元)");
                } else {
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

    /**
     * Id of the bound Alipay account, empty until loaded; onClick treats an empty value as no
     * account.
     */
    private String id = new String();
    private void withdraw(String pay_password){
        // Builds a form string such as act=tixian&bind_id=7&money=50&pay_password=…; the amount is
        // read from the field again at this moment.
        MysInfoPresenter.Withdraw(mContext, "act=tixian"+"&bind_id="+id+"&money="+et_money.getText().toString().trim()+"&pay_password="+pay_password, new MysInfoInterface.MysInfoRequest() {
            @Override
            public void onSuccess(int code, Object objectInfos) {
                // On success, opens the bill list, then sets result 1 so YuEActivity reloads the
                // balance, and closes this screen.
                if(code==1){
                    showCustomToast("提交成功");

                    startActivity(new Intent(mContext, BillActivity.class));
                    setResult(1);
                    finish();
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
        switch (requestCode) {
            case 1: //提现账户删除后的回调处理， 重新tv填充
                if (resultCode == 1) {
                    getAlipayAccount();
                }
                break;
            case 2: //进入账户新增页面后的跳转回参数处理
                // Result 1 means an account now exists; any other result closes this screen,
                // because a withdrawal needs a bound account.
                if (resultCode == 1) {
                    getAlipayAccount();
                } else {
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
