/*
 * Personal profile hub. init shows the phone number passed in the intent and makes this activity
 * the click listener for every row. onResume reloads the name and other phone from the session, so
 * values saved by the edit screens show on return. onClick routes each row to its screen, dials
 * the phone number, or opens a logout dialog. That dialog's two buttons are handled by the same
 * onClick. The pay-password row asks the server which screen to open.
 */
package com.caltetix.teemomaker.ui.mys.personalinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.presenter.Function;
import com.caltetix.teemomaker.presenter.UserPresenter;
import com.caltetix.teemomaker.ui.address.AddressActivity;
import com.caltetix.teemomaker.ui.login.EditPayPasswordActivity;
import com.caltetix.teemomaker.ui.login.LoginActivity;
import com.caltetix.teemomaker.ui.login.SetPayPasswordActivity;

public class PersonalInfoSettingActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Created lazily by logout and then reused; the btn1 and btn2 cases can only fire once it
	 * exists.
	 */
	private Dialog dialog;
	/**
	 * Read from the intent in init; used both as the displayed text and in the dial URI.
	 */
	private String phone_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_setting);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("个人资料设定");
		phone_num = getIntent().getStringExtra("phone_num");
		((TextView) findViewById(R.id.tv_service_phone)).setText(phone_num);
		findViewById(R.id.tv_adderss).setOnClickListener(this);
		findViewById(R.id.linear_real_name).setOnClickListener(this);
		findViewById(R.id.linear_other_contact_method).setOnClickListener(this);
		findViewById(R.id.tv_change_pay_pwd).setOnClickListener(this);
		findViewById(R.id.tv_bind_bank_card).setOnClickListener(this);
		findViewById(R.id.tv_alipay_account).setOnClickListener(this);
		findViewById(R.id.linear_service_phone).setOnClickListener(this);
		findViewById(R.id.tv_goout).setOnClickListener(this);
	}

	/**
	 * Runs after onCreate and again on each return from a child screen, which keeps the two fields
	 * current.
	 */
	@Override
	protected void onResume() {
		((TextView) findViewById(R.id.tv_real_name)).setText(mSession
				.getRealname());
		((TextView) findViewById(R.id.tv_phone_num)).setText(mSession
				.getOther_phone());
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_service_phone:// 客服电话
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phone_num)));
			break;
		case R.id.tv_goout:// 退出
			logout("退出登录后再次进入需要重新输入账号密码");
			break;
		// Logout confirm button inside the dialog.
		case R.id.btn1:
			Intent intent = new Intent(mContext, LoginActivity.class);
			// CLEAR_TASK with NEW_TASK empties the task, so Back from the login screen cannot
			// return to logged-in screens.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			// The login flag is cleared in the session.
			mSession.setLogin(false);
			((Activity) mContext).finish();
			dialog.cancel();
			break;
		case R.id.btn2:
			dialog.cancel();
			break;
		case R.id.tv_adderss:// 收货地址
			startActivity(AddressActivity.class);
			break;
		case R.id.linear_real_name:// 姓名
			startActivity(EditRealNameActivity.class);
			break;
		case R.id.linear_other_contact_method:// 其他联系方式
			startActivity(EditOtherPhoneActivity.class);
			break;
		case R.id.tv_change_pay_pwd:// 修改支付密码
			// The loading dialog is dismissed for every reply code. Code 1 shows info and opens
			// the set-password screen. Code 2 opens the edit-password screen. Any other code does
			// nothing more.
			showLoadingDialog("请稍候");
			UserPresenter.CheckPayPassWord(mContext,
					new Function.StateRequest() {
						@Override
						public void onComplete(int code, String info) {
							dismissLoadingDialog();
							if (code == 1) {
								showCustomToast(info);
								startActivity(SetPayPasswordActivity.class);
							} else if (code == 2) {
								startActivity(EditPayPasswordActivity.class);
							}
						}
					});
			break;
		case R.id.tv_bind_bank_card:// 绑定银行卡
			Intent bankListIntent = new Intent(mContext, BankCardListActivity.class);
			// isManageBank is passed as 1 for the list screen to read.
			bankListIntent.putExtra("isManageBank", 1);
			startActivity(bankListIntent);
			break;
		case R.id.tv_alipay_account:// 绑定支付宝
			startActivity(BindAlipayAccountActivity.class);
			break;
		default:
			break;
		}
	}

	private void logout(String text) {
		// The text is applied only when the dialog is first built. Later calls reuse the earlier
		// text.
		if (dialog == null) {
			dialog = new Dialog(mContext);
			// A transparent window background lets the layout's own background show.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_common);

			((TextView) dialog.findViewById(R.id.title)).setText(text);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);

			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// Full width plus bottom gravity pins the dialog along the bottom edge of the screen.
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			window.setAttributes(params);
		}
		dialog.show();
	}

}
