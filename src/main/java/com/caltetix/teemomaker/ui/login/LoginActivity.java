/*
 * Phone-number login screen that signs in with an SMS verification code. The get-code button asks
 * UserPresenter.GetLogin2Code to send a code, and the login button sends the phone and code to
 * UserPresenter.Login2. On result 1 the screen opens MainActivity1 and finishes. On result 0 it
 * shows a dialog whose image shares the returned url through WX, using the api registered in init.
 * The hint toast, the WeChat api and the lazily built dialog are fields shared across these
 * callbacks.
 */
package com.caltetix.teemomaker.ui.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity2;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.presenter.Function;
import com.caltetix.teemomaker.presenter.UserPresenter;
import com.caltetix.teemomaker.ui.MainActivity1;
import com.caltetix.teemomaker.wxapi.WX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class LoginActivity extends BaseActivity2 implements OnClickListener {
	private TextView tvRegister, tv_titile;
	private Button btn_getcode;
	private EditText etUserName, etPassWord;
	private TextView tvForgetPwd;
	private Toast toast;
	private IWXAPI api;
	private Dialog dialog;

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_tangmao);
		toast = Toast.makeText(mContext, "再按一次退出糖猫微商", Toast.LENGTH_SHORT);
		// Its own view: a text toast has none in every host, and onBackPressed reads the view's parent.
		TextView toastView = new TextView(mContext);
		toastView.setBackgroundResource(android.R.drawable.toast_frame);
		toastView.setTextColor(Color.WHITE);
		toastView.setText("再按一次退出糖猫微商");
		toast.setView(toastView);
		init();
	}

	@Override
	public void onBackPressed() {
		// A second press while the hint toast is still on screen exits the whole process;
		// otherwise the press only shows the hint. The toast's view has a parent only while it is
		// attached and showing.
		if (toast.getView().getParent() == null) {
			toast.show();
		} else {
			System.exit(0);
		}
	}

	private void init() {
		tv_titile = (TextView) findViewById(R.id.tv_titile);
		tv_titile.setText(R.string.app_name);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		btn_getcode.setOnClickListener(this);
		Utils.Detection(btn_getcode);
		etUserName = (EditText) findViewById(R.id.et_phone);
		etPassWord = (EditText) findViewById(R.id.et_password);
		etUserName.setSelectAllOnFocus(true);
		etPassWord.setSelectAllOnFocus(true);
		// Prefills the last saved username. When one exists, focus jumps to the second field,
		// which holds the verification code.
		etUserName.setText(mSession.getUsername());
		if (mSession.getUsername().length() > 0) {
			etPassWord.requestFocus();
		}
		tvForgetPwd = (TextView) findViewById(R.id.btn_forgetpwd);
		tvForgetPwd.setOnClickListener(this);

		findViewById(R.id.btn_login).setOnClickListener(this);
		tvRegister = (TextView) findViewById(R.id.btn_register);
		tvRegister.setOnClickListener(this);
		tvForgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		tvForgetPwd.getPaint().setAntiAlias(true);
		tvRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		tvRegister.getPaint().setAntiAlias(true);
		// The api registered here is the one showBuyDialog later passes to WX.shareWxFriends.
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcode:
			String phoneString = etUserName.getText().toString().trim();
			if (phoneString.equals("")) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else if (!Utils.isTelNumber(phoneString)) {
				showCustomToast("请输入正确格式的手机号码");
			} else {
				showLoadingDialog("请稍候");
				// Disabled until the callback runs, so a pending request cannot be fired again;
				// the callback re-enables it before the result toast.
				btn_getcode.setEnabled(false);
				UserPresenter.GetLogin2Code(mContext, phoneString,
						new Function.StateRequest() {
							@Override
							public void onComplete(int code, String info) {
								btn_getcode.setEnabled(true);
								dismissLoadingDialog();
								Utils.wait(btn_getcode);
								Utils.showCustomToast(mContext, info);
							}
						});
			}
			break;
		case R.id.btn_login:
			Login();
			break;
		case R.id.btn_register:
			startActivity(new Intent(mContext, RegistrationActivity.class));
			break;
		case R.id.btn_forgetpwd:
			startActivity(new Intent(mContext, FindPasswordActivity.class));
			break;
		default:
			break;
		}
	}

	private void Login() {
		String username = etUserName.getText().toString().trim();
		String password = etPassWord.getText().toString().trim();
		if (username.equals("")) {
			showShortToast("请输入用户名");
		} else if (password.equals("")) {
			showShortToast("请输入验证码");
		} else {
			showLoadingDialog("正在登录,请稍候...");
			// The body is built by plain concatenation, e.g. phone 13800000000 and code 1234 give
			// "step=2&phone_num=13800000000&code=1234".
			UserPresenter.Login2(mContext, "step=2&phone_num=" + username
					+ "&code=" + password, new Function.LoginRequest() {
				@Override
				public void onComplete(int code, String info, String url) {
					dismissLoadingDialog();
					showCustomToast(info);
					// Code 1 means logged in, and code 0 offers the buy dialog with the returned
					// url. Any other code only shows the server's message.
					if (code == 1) {
						startActivity(new Intent(mContext,
								MainActivity1.class));
						// Result 1 is set before finish so a caller that started this screen for a
						// result sees the successful login.
						setResult(1);
						finish();
					} else if (code == 0) {
						showBuyDialog(url);
					}
				}
			});
		}
	}

	private void showBuyDialog(final String url) {
		// The dialog and its click listener are built on the first call only; later calls just
		// show the same instance again.
		if (dialog == null) {
			dialog = new Dialog(mContext);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_need_buy_goods);
			dialog.findViewById(R.id.iv_buy).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							WX.shareWxFriends(api, mContext, url, "糖猫微商", "", null);
							dialog.dismiss();
						}
					});
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// Full screen width, centred, over the transparent window background set above.
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setGravity(Gravity.CENTER);
			window.setAttributes(params);	
		}
		dialog.show();
	}
}
