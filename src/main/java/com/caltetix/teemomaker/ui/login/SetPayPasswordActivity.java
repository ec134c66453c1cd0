/*
 * Screen that sets the account's payment password, showing the saved username for reference. On
 * submit the password is validated locally and sent to UserPresenter.SetPayPassWord. The screen
 * closes only when the server returns code 1.
 */
package com.caltetix.teemomaker.ui.login;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity2;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.presenter.Function;
import com.caltetix.teemomaker.presenter.UserPresenter;

public class SetPayPasswordActivity extends BaseActivity2 implements
		OnClickListener {
	private EditText et_pay_pwd, et_pay_pwd_again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pay_password);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("设置支付密码");
		((TextView) findViewById(R.id.tv_username)).setText("您的账号为"
				+ mSession.getUsername());
		et_pay_pwd = (EditText) findViewById(R.id.et_pay_pwd);
		et_pay_pwd_again = (EditText) findViewById(R.id.et_pay_pwd_again);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			setPayPassword();
			break;
		default:
			break;
		}
	}

	private void setPayPassword() {
		String pay_pwd = et_pay_pwd.getText().toString().trim();
		String pay_pwd_again = et_pay_pwd_again.getText().toString().trim();
		// Each check runs only if the previous passed: empty input, then Utils.isPassWord format,
		// then match with the repeat field. Both fields are trimmed first, so surrounding spaces
		// never count.
		if (pay_pwd.equals("")) {
			showShortToast("请输入支付密码");
		} else if (!Utils.isPassWord(pay_pwd)) {
			showCustomToast("请输入6位以上密码");
		} else if (!pay_pwd.equals(pay_pwd_again)) {
			showShortToast("两次密码不相同");
		} else {
			showLoadingDialog("请稍候");
			UserPresenter.SetPayPassWord(mContext, pay_pwd, new Function.StateRequest() {
				@Override
				public void onComplete(int code, String info) {
					dismissLoadingDialog();
					Utils.showCustomToast(mContext, info);
					// A failed request keeps the screen open with the server's message shown.
					if (code == 1) {
						finish();
					}
				}
			});
		}
	}

}
