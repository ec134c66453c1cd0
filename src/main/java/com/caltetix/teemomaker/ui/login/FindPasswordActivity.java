/*
 * Resets a forgotten password using a phone number, a verification code, and the new password
 * entered twice. The code button validates the phone number and requests a code; the submit button
 * validates the form and calls UserPresenter.FindPassWord. The screen finishes on result code 1,
 * and the underlined login link closes it too.
 */
package com.caltetix.teemomaker.ui.login;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity2;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.presenter.Function;
import com.caltetix.teemomaker.presenter.UserPresenter;

public class FindPasswordActivity extends BaseActivity2 implements View.OnClickListener {
	Button btnGetCode;
	
	private EditText phone;
	private EditText pwd;
	private EditText pwdagain;
	private EditText phonecode;
	private TextView SubmitBtn;
	private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		init();
	}
	
	@SuppressLint("HandlerLeak")
	private void init() {
		btnGetCode = (Button) findViewById(R.id.getcode);
		btnGetCode.setOnClickListener(this);
		Utils.Detection(btnGetCode);
		
		phone = (EditText)findViewById(R.id.editphone);
		pwd = (EditText)findViewById(R.id.editpwd);
		pwdagain = (EditText)findViewById(R.id.editpwdagain);
		phonecode = (EditText)findViewById(R.id.editcode);
		SubmitBtn = (TextView)findViewById(R.id.btn_submit);
		SubmitBtn.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("忘记密码");
		
		((TextView)findViewById(R.id.tv_login)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
		findViewById(R.id.tv_login).setOnClickListener(this);
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit:
				findPassWord();
				break;
			case R.id.getcode:
				// The code request uses the number currently typed in the phone field.
				String phoneString = phone.getText().toString().trim();
				if(phoneString.equals("")){
					Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
					return;
				}else if(!Utils.isTelNumber(phoneString)){
					showCustomToast("手机号格式输入错误");
					return;
				}else{
					UserPresenter.GetFindPassWordCode(mContext, phoneString, 
							new Function.StateRequest() {
								@Override
								public void onComplete(int code, String info) {
									Utils.showCustomToast(mContext, info);
								}
							});
					// Called right after the request is sent, without waiting for the response.
					Utils.wait(btnGetCode);
				}
				break;
			case R.id.tv_login:
				finish();
				break;
		}
	}
	
	private void findPassWord(){
		String user = phone.getText().toString().trim();
		String code = phonecode.getText().toString().trim();
		String Pass = pwd.getText().toString().trim();
		String PassAgain = pwdagain.getText().toString().trim();
		// Phone, code, and password checks run in order, and each failing check shows its own
		// message.
		if(user.equals("")){
			showShortToast("请输入电话号码");
		}else if(code.equals("")){
			showShortToast("请输入验证码");
		}else if(validate(Pass,PassAgain)){
			// The format check runs only after both entries have been confirmed to match.
			if(!Utils.isPassWord(Pass))
				showCustomToast("请输入6位以上密码");
			else{
				UserPresenter.FindPassWord(mContext, user,Pass,code, new Function.StateRequest() {
					@Override
					public void onComplete(int code, String info) {
						// The returned message is shown whether or not the screen closes.
						if(code == 1){
							finish();
						}
						Utils.showCustomToast(mContext, info);
					}
				});
			}
		}
	}
	
	/**
	 * Returns true only when the password is non-empty and both entries are equal. For example,
	 * ("abc", "abd") shows the mismatch message and returns false.
	 */
	private boolean validate(String Pass,String PassAgain){
		boolean result = false;
		if(Pass.equals("")){
			showShortToast("请输入密码");
		}else if(!PassAgain.equals(Pass)){
			showShortToast("两次密码不相同");
		}else{
			result = true;
		}
		return result;
	}
}
