/*
 * Lists the user's bound bank cards and lets the caller either pick one or manage it. Cards come
 * from MysInfoPresenter.getBanklist, and an empty result hides the list and shows the alert text.
 * Tapping a card returns its details with result code 2 when the "isManageBank" extra is 0 or
 * absent; otherwise it opens BankDetailActivity. The add button opens BindBankCardActivity. Both
 * child screens are started with request 1, and a result of 1 from either reloads the list.
 */
package com.caltetix.teemomaker.ui.mys.personalinfo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoInterface;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡列表页
 */
public class BankCardListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	TextView tvTitle;

	private ListView lvBankCard;
	private List<BankCardListInfo> list;
	private BankCardListAdapter adapter;
	private TextView tv_right;
	private int isManageBank;
	private TextView tv_show_alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card_list);
		init();
	}

	private void init() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tvTitle.setText("管理银行卡");
		lvBankCard = (ListView) findViewById(R.id.lv_bank_card);
		// The list field is still null here, so the adapter starts with its own empty list until
		// the first load.
		adapter = new BankCardListAdapter(mContext, list);
		lvBankCard.setAdapter(adapter);
		tv_show_alert = (TextView) findViewById(R.id.tv_show_alert);

		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("添加");
		tv_right.setOnClickListener(this);

		isManageBank = this.getIntent().getIntExtra("isManageBank", 0);
		lvBankCard.setOnItemClickListener(this);
		getBankList();
	}

	private void getBankList() {
		MysInfoPresenter.getBanklist(mContext, "act=status", new MysInfoInterface.MysInfoRequest() {

			@Override
			public void onSuccess(int code, Object objectInfos) {
				if (code == 1) {
					ArrayList<BankCardListInfo> list = (ArrayList<BankCardListInfo>) objectInfos;
					// On an empty result the adapter keeps whatever rows it had; they are only
					// hidden.
					if (list.size() == 0) {
						lvBankCard.setVisibility(View.GONE);
						tv_show_alert.setVisibility(View.VISIBLE);
					} else {
						lvBankCard.setVisibility(View.VISIBLE);
						tv_show_alert.setVisibility(View.GONE);
						// add replaces the adapter's data, so reloading after a bind or unbind
						// does not duplicate rows.
						adapter.add(list);
					}

				} else {
					// For any code other than 1 the payload is the server's message string.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			startActivityForResult(new Intent(mContext, BindBankCardActivity.class), 1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BankCardListInfo info = adapter.getItem(position);
		Intent intent = new Intent();
		// These extra keys are the ones BankDetailActivity reads back.
		intent.putExtra("img_url", info.getImgUrl());
		intent.putExtra("bank_id", info.getBankId());
		intent.putExtra("bank_name", info.getBankName());
		intent.putExtra("bank_weihao", info.getBankWeihao());
		intent.putExtra("user_name", info.getBank_user_name());
		if (isManageBank == 0) {
			// Result code 2 carries the chosen card back to the screen that opened this one.
			setResult(2, intent);
			finish();
		} else {
			intent.setClass(mContext, BankDetailActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both BindBankCardActivity and BankDetailActivity set result 1 when their request
		// succeeds.
		if (requestCode == 1 && resultCode == 1) {// 解除成功或者新增成功
			getBankList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
