/*
 * Sets the pay password. A verification code is sent to the phone number stored as the session
 * username, and a form collects the code and the new password twice. The code button checks that
 * number and requests a code; the submit button validates the fields in order and calls
 * UserPresenter.EditPayPassWord. The screen closes only when the result code is 1.
 */
package com.caltetix.teemomaker.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.presenter.Function;
import com.caltetix.teemomaker.presenter.UserPresenter;

public class EditPayPasswordActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText et_pay_pwd;
	private EditText et_pay_pwd_again;
	private EditText et_code;
	Button btn_code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pay_password);
		init();
	}
	
	private void init(){
		((TextView)findViewById(R.id.tv_title)).setText("设置支付密码");
		((TextView)findViewById(R.id.tv_username)).setText(mSession.getUsername());
		btn_code = (Button)findViewById(R.id.btn_code);
		btn_code.setOnClickListener(this);
		Utils.Detection(btn_code);
		et_code = (EditText)findViewById(R.id.et_code);
		et_pay_pwd = (EditText)findViewById(R.id.et_pay_pwd);
		et_pay_pwd_again = (EditText)findViewById(R.id.et_pay_pwd_again);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			EditPayPassWord();
			break;
		case R.id.btn_code:
			// The phone number comes from the session username rather than from an input field.
			String phoneString = mSession.getUsername().trim();
			if(phoneString.equals("")){
				Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
				return;
			}else if(!Utils.isTelNumber(phoneString)){
				showCustomToast("手机号格式输入错误");
				return;
			}else{
				UserPresenter.GetPayPassWordCode(mContext, 
						new Function.StateRequest() {
							@Override
							public void onComplete(int code, String info) {
								Utils.showCustomToast(mContext, info);
							}
						});
				// Called right after the request is sent, without waiting for the response.
				Utils.wait(btn_code);
			}
			break;
		default:
			break;
		}
	}
	
	private void EditPayPassWord(){
		// Both password entries are trimmed before they are compared and sent.
		final String pay_pwd = et_pay_pwd.getText().toString().trim();
		String pay_pwd_again = et_pay_pwd_again.getText().toString().trim();
		final String code = et_code.getText().toString().trim();
		// The checks run in order and only the first failure is shown; the request is sent only
		// when all of them pass.
		if(code.equals("")){
			showShortToast("请输入验证码");
		}else if(pay_pwd.equals("")){
			showShortToast("请输入支付密码");
		}else if(!Utils.isPassWord(pay_pwd)){
			showCustomToast("请输入6位以上密码");
		}else if(!pay_pwd.equals(pay_pwd_again)){
			showShortToast("两次密码不相同");
		}else{
			showLoadingDialog("请稍候");
			UserPresenter.EditPayPassWord(mContext, pay_pwd, code, new Function.StateRequest() {
				@Override
				public void onComplete(int code, String info) {
					dismissLoadingDialog();
					Utils.showCustomToast(mContext, info);
					// The message is shown whatever the outcome, but the screen closes only on
					// code 1.
					if(code == 1){
						finish();
					}
				}
			});
		}
	}
}
