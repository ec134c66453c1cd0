/*
 * Makes the user re-enter their login password before setting a pay password. The entry is checked
 * by calling UserPresenter.Login with the session username; when the result state is 1, this
 * screen closes and EditPayPasswordActivity opens.
 */
package com.caltetix.teemomaker.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity2;
import com.caltetix.teemomaker.presenter.Function;
import com.caltetix.teemomaker.presenter.UserPresenter;

public class CheckLoginPasswordActivity extends BaseActivity2 implements View.OnClickListener {
	
	private EditText et_pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_login_password);
		init();
	}
	
	private void init(){
		((TextView)findViewById(R.id.tv_title)).setText("校验登录密码");
		et_pwd = (EditText)findViewById(R.id.et_pwd);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			checkLoginPassword();
			break;
		default:
			break;
		}
	}
	
	private void checkLoginPassword(){
		// An entry made only of spaces is rejected, but the password is sent untrimmed.
		if(et_pwd.getText().toString().trim().equals("")){
			showShortToast("请输入登录密码");
			return;
		}else{
			UserPresenter.Login(mContext, mSession.getUsername(), et_pwd.getText().toString(), new Function.StateRequest() {
				@Override
				public void onComplete(int state, String info) {
					// Any state other than 1 shows the returned message and keeps the user on this
					// screen.
					if (state != 1) {
						showShortToast(info);
						return;
					}
					// Because this screen is finished first, going back from the pay-password
					// screen does not return here.
					finish();
					Intent intent = new Intent(mContext, EditPayPasswordActivity.class);
					startActivity(intent);
				}
			});
		}
	}
}
