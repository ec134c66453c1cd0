/*
 * Binds a new bank card from the holder's name, card number, reserved phone number and a bank
 * chosen in a grid. Tapping the choose row fetches banks with "type=1" and, on code 1, loads them
 * into the grid and shows its overlay. Picking a grid item records the bank id and name and hides
 * the overlay; tapping the overlay itself hides it as well. Save checks that name, card number and
 * phone are filled, in that order, then sends one query string to MysInfoPresenter.bindBank.
 * Success sets result 1 and closes, which BankCardListActivity takes as its cue to reload.
 */
package com.caltetix.teemomaker.ui.mys.personalinfo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.ui.mys.info.BankGridViewInfo;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoInterface;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoPresenter;

import java.util.ArrayList;

/**
 * 绑定银行卡页面
 */
public class BindBankCardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText et_name;
    private EditText et_card_num;
    private EditText et_phone_num;
    private GridView gridview_bankinfo;
    private FrameLayout layout_bank_info;
    private BankGridViewAdapter adapter;
    private TextView tv_card_name;
    /**
     * Empty until a bank is picked in the grid; if none is picked, the request carries an empty
     * bank_id.
     */
    private String bank_id = new String();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_bank_card);

        init();
    }

    private void init() {
        ((TextView)findViewById(R.id.tv_title)).setText("绑定银行卡");
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        et_name = (EditText)findViewById(R.id.et_name);
        et_card_num = (EditText)findViewById(R.id.et_card_num);
        et_phone_num = (EditText)findViewById(R.id.et_phone_num);
        findViewById(R.id.linear_choose_bank).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        layout_bank_info = (FrameLayout)findViewById(R.id.layout_bank_info);
        layout_bank_info.setOnClickListener(this);
        gridview_bankinfo = (GridView)findViewById(R.id.gridview_bankinfo);
        // Starts with no data; getBankInfo fills it through resetList.
        adapter = new BankGridViewAdapter(mContext, null);
        gridview_bankinfo.setAdapter(adapter);
        gridview_bankinfo.setOnItemClickListener(this);
        tv_card_name = (TextView)findViewById(R.id.tv_card_name);
    }

    /**
     * 获取银行
     */
    private void getBankInfo() {
        // The banks are fetched again on every tap of the choose row.
        MysInfoPresenter.getBankInfo(mContext, "type=1",
                new MysInfoInterface.MysInfoRequest() {

                    @Override
                    public void onSuccess(int code, Object objectInfos) {
                        if (code == 1) {
                            // On code 1 the payload is the bank list; otherwise it is the server's
                            // message.
                            ArrayList<BankGridViewInfo> list = (ArrayList<BankGridViewInfo>)objectInfos;
                            adapter.resetList(list);
                            layout_bank_info.setVisibility(View.VISIBLE);
                        } else {
                            String info = (String)objectInfos;
                            showCustomToast(info);
                        }

                    }

                    @Override
                    public void onFailure(String info) {
                        showCustomToast(info);
                    }
                });
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                save();
                break;
            case R.id.linear_choose_bank:
                getBankInfo();
                break;
            case R.id.layout_bank_info:
                // Tapping the overlay background closes it without changing the chosen bank.
                layout_bank_info.setVisibility(View.GONE);
                break;
        }
    }

    private void save() {
        String name = et_name.getText().toString().trim();
        String cardNum = et_card_num.getText().toString().trim();
        String phoneNum = et_phone_num.getText().toString().trim();
        // Only emptiness is checked, and the first empty field in name, card, phone order gets its
        // prompt.
        if(name.equals("")){
            showCustomToast("请输入持卡人姓名");
        }else if(cardNum.equals("")){
            showCustomToast("请输入正确的银行卡卡号");
        }else if(phoneNum.equals("")){
            showCustomToast("请输入您在银行预留的手机号");
        }else{
            bindBankCard(name,cardNum,phoneNum);
        }
    }

    private void bindBankCard(String name, String cardNum, String phoneNum) {
        // Example: bank_id "3", card "6222", name "A", phone "138" gives
        // "type=2&bank_id=3&card=6222&name=A&phone_num=138" (the name URL-encoded).
        String params = "type=2&bank_id="+bank_id+"&card="+cardNum+"&name="+Uri.encode(name)+"&phone_num="+phoneNum;
        MysInfoPresenter.bindBank(mContext, params,
                new MysInfoInterface.MysInfoRequest() {

                    @Override
                    public void onSuccess(int code, Object objectInfos) {
                        if (code == 1) {
                            String info = (String)objectInfos;
                            showCustomToast(info);
                            // Result 1 is the code BankCardListActivity checks to reload its list.
                            setResult(1);
                            finish();
                        } else {
                            String info = (String)objectInfos;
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BankGridViewInfo info = adapter.getItem(position);
        // The chosen id is kept for the next save, and the shown name confirms the pick.
        bank_id = info.getBank_id();
        tv_card_name.setText(info.getBank_name());
        layout_bank_info.setVisibility(View.GONE);
    }
}
