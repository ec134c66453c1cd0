/*
 * Registration screen that signs a phone number up with an SMS code. The get-code button validates
 * the number and calls UserPresenter.GetRegisteredCode. The submit button validates phone and code
 * and sends them to UserPresenter.Registered. The login link and a successful registration both
 * finish back to the calling screen.
 */
package com.caltetix.teemomaker.ui.login;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity2;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.presenter.Function;
import com.caltetix.teemomaker.presenter.UserPresenter;

public class RegistrationActivity extends BaseActivity2 implements
		OnClickListener {
	private EditText phone, phonecode;
	private Button btn_getcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
		initEvents();
	}

	@SuppressLint("HandlerLeak")
	private void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText("注册");
		((TextView) findViewById(R.id.tv_login)).getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 下划线
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		phone = (EditText) findViewById(R.id.phone);
		phonecode = (EditText) findViewById(R.id.phonecode);
	}

	private void initEvents() {
		findViewById(R.id.tv_login).setOnClickListener(this);
		btn_getcode.setOnClickListener(this);
		findViewById(R.id.SubmitBtn).setOnClickListener(this);
		Utils.Detection(btn_getcode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			finish();
			break;
		case R.id.btn_getcode:
			String phoneString = phone.getText().toString().trim();
			if (phoneString.equals("")) {
				Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
			} else if (!Utils.isTelNumber(phoneString)) {
				showCustomToast("请输入正确格式的手机号码");
			} else {
				// No loading dialog and no disabling here: Utils.wait runs right after the request
				// is issued, not in the callback. The callback only toasts the server message.
				UserPresenter.GetRegisteredCode(mContext, phoneString,
						new Function.StateRequest() {
							@Override
							public void onComplete(int code, String info) {
								Utils.showCustomToast(mContext, info);
							}
						});
				Utils.wait(btn_getcode);
			}
			break;
		case R.id.SubmitBtn:
			registration();
			break;
		default:
			break;
		}
	}

	private void registration() {
		String user = phone.getText().toString().trim();
		String code = phonecode.getText().toString().trim();
		// Checks run in order (empty phone, phone format, empty code), and only the first failure
		// is reported.
		if (user.equals("")) {
			showCustomToast("请输入手机号");
		} else if (!Utils.isTelNumber(user)) {
			showCustomToast("请输入正确格式的手机号码");
		} else if (code.equals("")) {
			showCustomToast("请输入验证码");
		} else {
			// Same body format as the login request, with step=2, the phone number and the entered
			// code.
			UserPresenter.Registered(mContext, "step=2&phone_num=" + user
					+ "&code=" + code, new Function.StateRequest() {
				@Override
				public void onComplete(int code, String info) {
					showCustomToast(info);
					// Only code 1 closes the screen; any other result leaves the entered values in
					// place for another try.
					if (code == 1) {
						finish();
					}
				}
			});
		}
	}
}
