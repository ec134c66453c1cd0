/*
 * Views, binds or edits the user's Alipay account. On start the account is loaded. If it exists,
 * its id, name and account fill the fields and the screen switches to read-only look mode with an
 * edit button. A failure with code 2 opens edit mode for a first binding, and any other failure
 * closes the screen. Save checks the inputs and sends name, account, id and type to
 * MysInfoPresenter.setAlipayAccount; success sets result 1 and closes. The loading dialog shown
 * before each request is closed in onComplete.
 */
package com.caltetix.teemomaker.ui.mys.personalinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.model.AlipayAccount;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoPresenter;
import com.caltetix.teemomaker.ui.order.presenter.OrderInterface;

public class BindAlipayAccountActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_name;
	private EditText et_account;
	View tv_account;
	View iv_account;
	View btn_save;
	TextView tv_right;
	/**
	 * Request type: "3" once an account is loaded, "2" when the load fails with code 2. It picks
	 * the edit-mode title and is sent with the save request.
	 */
	String type = new String();
	/**
	 * Id of the loaded account; stays empty when no account exists.
	 */
	String id = new String();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_alipay_account);

		init();
	}

	private void init() {
		iv_account = findViewById(R.id.iv_account);
		tv_account = findViewById(R.id.tv_account);
		btn_save = findViewById(R.id.btn_save);
		tv_right=(TextView)findViewById(R.id.tv_right);
		tv_right.setText("编辑");
		et_name = (EditText) findViewById(R.id.et_name);
		et_account = (EditText) findViewById(R.id.et_account);
		btn_save.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		getAlipayAccount();
	}

	private void setEditMode(String type) {
		// "2" gives the bind title; any other value, including the empty starting value, gives the
		// edit title.
		if (type.equals("2")) {
			((TextView) findViewById(R.id.tv_title)).setText("绑定支付宝账号");
		} else {
			((TextView) findViewById(R.id.tv_title)).setText("修改支付宝账号");
		}
		iv_account.setVisibility(View.GONE);
		tv_account.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		btn_save.setVisibility(View.VISIBLE);
		et_name.setEnabled(true);
		et_account.setEnabled(true);
	}

	private void setLookMode() {
		((TextView) findViewById(R.id.tv_title)).setText("支付宝账号详情");
		iv_account.setVisibility(View.VISIBLE);
		tv_account.setVisibility(View.GONE);
		tv_right.setVisibility(View.VISIBLE);
		btn_save.setVisibility(View.GONE);
		et_name.setEnabled(false);
		et_account.setEnabled(false);
	}

	private void getAlipayAccount() {
		showLoadingDialog("请稍候");
		MysInfoPresenter.getAlipayAccount(mContext, new OrderInterface.GetAlipayRequest() {

			@Override
			public void onSuccess(int code, AlipayAccount info) {
				type="3";
				id=info.id;
				et_name.setText(info.name);
				et_account.setText(info.account);
				et_name.requestFocus();
				// Puts the cursor after the last character of the name.
				et_name.setSelection(info.name.length());
				setLookMode();
			}

			@Override
			public void onFailure(int code, String info) {
				// Only code 2 keeps the screen open, for a first binding.
				if (code == 2) {
					type="2";
					setEditMode(type);
					showCustomToast(info);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			save();
			break;
		case R.id.tv_right:
			setEditMode(type);
			break;
		default:
			break;
		}
	}

	private void save() {
		String name = et_name.getText().toString().trim();
		String account = et_account.getText().toString().trim();
		// The account is checked before the name, so when both are empty only the account prompt
		// appears.
		if (account.equals("")) {
			showCustomToast("请输入支付宝账号");
		} else if (name.equals("")) {
			showCustomToast("请输入支付宝用户姓名");
		} else {
			bindAlipayAccount(name, account);
		}
	}

	private void bindAlipayAccount(String name, String account) {
		showLoadingDialog("请稍候");
		MysInfoPresenter.setAlipayAccount(mContext, name, account, id, type, new OrderInterface.SetAlipayRequest() {

			@Override
			public void onSuccess(int code, String info) {
				showCustomToast(info);
				// Result 1 tells the opening screen that the account was saved.
				setResult(1);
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
}
