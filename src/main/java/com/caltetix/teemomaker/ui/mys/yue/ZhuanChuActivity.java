/*
 * Lets the user move account balance out to a bound bank card. Start-up shows a loading dialog and
 * asks the server for the card and withdrawal rules. If no card is bound, the bind-card screen
 * opens; otherwise the card views, the minimum and the hint are filled in. The bank_id and
 * minMoney fields are set by the status reply or by a card picked on another screen, and the
 * confirm button reads them. It checks the card and the amount, asks for the pay password, then
 * sends the withdrawal.
 */
package com.caltetix.teemomaker.ui.mys.yue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.DialogUtil;
import com.caltetix.teemomaker.ui.login.EditPayPasswordActivity;
import com.caltetix.teemomaker.ui.mys.bill.BillActivity;
import com.caltetix.teemomaker.ui.mys.info.StatusInfo;
import com.caltetix.teemomaker.ui.mys.personalinfo.BankCardListActivity;
import com.caltetix.teemomaker.ui.mys.personalinfo.BindBankCardActivity;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoInterface;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 余额转出页面
 */
public class ZhuanChuActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout liner_transferout;
	private EditText et_money;
	private TextView tv_remark;// 提现规则
	private TextView tv_bank_name;
	private TextView tv_bank_tail;
	private ImageView img_bank;
	/**
	 * Starts empty, so the confirm check reports no bound card until getStatus or a returned card
	 * selection sets it.
	 */
	private String bank_id = new String();
	/**
	 * Stays 0.0 until a status reply with a bound card arrives, so before then any well-formed
	 * amount passes the minimum check.
	 */
	private double minMoney;// 最小提现金额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuan_chu);
		init();
	}

	private void init() {
		liner_transferout = (LinearLayout) findViewById(R.id.liner_transferout);
		liner_transferout.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("余额转出");
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		et_money = (EditText) findViewById(R.id.et_money);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		findViewById(R.id.tv_zhuanchu_check).setOnClickListener(this);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		tv_bank_tail = (TextView) findViewById(R.id.tv_bank_tail);
		img_bank = (ImageView) findViewById(R.id.img_bank);
		// Both getStatus callbacks dismiss this dialog, whichever way the request ends.
		showLoadingDialog("加载中，请稍候...");
		getStatus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liner_transferout:
			Intent intent = new Intent();
			// Request code 1 is matched in onActivityResult, which either reloads status or takes
			// the chosen card from the returned extras.
			intent.putExtra("isManageBank", 0);
			intent.setClass(mContext, BankCardListActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_zhuanchu_check:
			String money = et_money.getText().toString().trim();
			// Checks run in order: card, empty amount, format, then minimum; only the first
			// failure shows a toast.
			if (bank_id.equals("")) {
				showCustomToast("请绑定银行卡");
			} else if (money.equals("")) {
				showCustomToast("请输入转出金额");
			} else if (!money.matches("\\d+\\.?\\d*|\\.\\d+")) {
				showCustomToast("请输入正确的金额");
			} else {
				// An amount below the minimum shows the toast: with a minimum of 10, an input of 10
				// goes on to the pay password.
				if (Double.valueOf(et_money.getText().toString().trim()) < minMoney) {
					showCustomToast("提现金额不能少于"
							+ Utils.getPrice2(minMoney) + "元");
				}else{
					DialogUtil.showPayDialog(mContext, new DialogUtil.Pay() {

						@Override
						public void surePay(String pwd, Dialog alert) {
							// An empty password leaves the dialog open with a toast; a non-empty
							// one closes it before the request is sent.
							if (!pwd.equals("")) {
								alert.cancel();
								withdraw(pwd);
							} else {
								showCustomToast("请输入支付密码");
							}
						}

						@Override
						public void toModifyPwdAcitivity() {
							Intent intent=new Intent();
							intent.setClass(mContext, EditPayPasswordActivity.class);
							startActivity(intent);
						}
					});
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取绑定银行卡和提现规则
	 */
	private void getStatus() {
		// With code 1 the reply object is a StatusInfo; any other code carries a message string
		// instead.
		MysInfoPresenter.getStatus(mContext, "act=status",
				new MysInfoInterface.MysInfoRequest() {

					@Override
					public void onSuccess(int code, Object objectInfos) {
						dismissLoadingDialog();
						if (code == 1) {
							StatusInfo info = (StatusInfo) objectInfos;
							if (info.getIs_already_bind_bank() == 1) {// 已经绑定过银行卡,获取提现规则
								ImageLoader.getInstance().displayImage(
										info.getImg_bank_url(), img_bank);
								minMoney = info.getTixian_min_money();
								bank_id = info.getBank_id();
								tv_bank_name.setText(info.getBank_name());
								tv_bank_tail.setText("尾号" + info.getTail()
										+ "储蓄卡");
								tv_remark.setText(info.getPrompt_info());
								et_money.setHint("请输入转出金额(最大"
										+ Utils.getPrice2(info
												.getTixian_max_money()) + "元)");
							} else { // 没有绑定过银行卡，跳转到绑定银行卡页面
								Intent intent = new Intent();
								intent.setClass(mContext,
										BindBankCardActivity.class);
								// Request code 2 lets onActivityResult close this screen when the
								// bind screen returns with neither result 1 nor 2.
								startActivityForResult(intent, 2);
							}
						} else {
							String info = (String) objectInfos;
							showCustomToast(info);
						}
					}

					@Override
					public void onFailure(String info) {
						// A failed request only closes the loading dialog; no message is shown.
						dismissLoadingDialog();
					}
				});
	}

	/**
	 * 提现
	 */
	private void withdraw(String paypass) {
		// The body is a query string. For example, card "7" and amount "100" give
		// act=tixian&bind_id=7&money=100&pay_password= followed by the password.
		MysInfoPresenter
				.Withdraw(
						mContext,
						"act=tixian" + "&bind_id=" + bank_id + "&money="
								+ et_money.getText().toString().trim()
								+ "&pay_password=" + paypass,
						new MysInfoInterface.MysInfoRequest() {

							@Override
							public void onSuccess(int code, Object objectInfos) {
								if (code == 1) {
									showCustomToast("提交成功");
									startActivity(new Intent(mContext,
											BillActivity.class));
									// Result 1 tells the screen that opened this one that a
									// withdrawal went through, before this screen closes and the
									// bill screen shows.
									setResult(1);
									finish();
								} else {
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For both request codes, result 1 reloads everything from the server, and result 2
		// carries the chosen card's image, id, name and tail number, which are shown without a
		// request.
		switch (requestCode) {
		case 1:
			if (resultCode == 1) {
				getStatus();
			} else if (resultCode == 2) {
				ImageLoader.getInstance().displayImage(
						data.getStringExtra("img_url"), img_bank);
				bank_id = data.getStringExtra("bank_id");
				tv_bank_name.setText(data.getStringExtra("bank_name"));
				tv_bank_tail.setText("尾号" + data.getStringExtra("bank_weihao")
						+ "储蓄卡");
			}
			break;
		case 2:
			if (resultCode == 1) {
				getStatus();
			} else if (resultCode == 2) {
				ImageLoader.getInstance().displayImage(
						data.getStringExtra("img_url"), img_bank);
				bank_id = data.getStringExtra("bank_id");
				tv_bank_name.setText(data.getStringExtra("bank_name"));
				tv_bank_tail.setText("尾号" + data.getStringExtra("bank_weihao")
						+ "储蓄卡");
			} else {
				// Leaving the bind screen any other way closes this screen, since a transfer
				// cannot go ahead without a card.
				finish();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
