/*
 * Shows one bound bank card from the extras that BankCardListActivity puts in the intent, and
 * deletes it from the title bar's right button. Deleting sends "bind_id=" plus the "bank_id" extra
 * to MysInfoPresenter.UnbindBankCard. Code 1 toasts the server message, sets result 1 and closes,
 * which makes the card list reload. Any other code, or a failure, only toasts.
 */
package com.caltetix.teemomaker.ui.mys.personalinfo;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoInterface;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 银行卡信息
 */
public class BankDetailActivity extends BaseActivity {

	private TextView tvTitle;
	private TextView tv_right;
	private ImageView img_bank;// 银行logo
	private TextView tv_bank_name;// 银行名字
	private TextView tv_bank_tail;// 尾号
	private TextView tv_user_name;// 姓名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_detail);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tvTitle.setText("银行卡详情");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("删除");
		// The right-hand title text is drawn white.
		tv_right.setTextColor(Color.parseColor("#ffffff"));
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UnbindBankCard();
			}
		});

		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		tv_bank_tail = (TextView) findViewById(R.id.tv_bank_tail);
		img_bank = (ImageView) findViewById(R.id.img_bank);

		// For example, a tail of "1234" reads "尾号1234   储蓄卡".
		tv_bank_tail.setText("尾号" + getIntent().getStringExtra("bank_weihao") + "   储蓄卡");
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("img_url"), img_bank);

		// Uses the same "中国" prefix as the list rows.
		tv_bank_name.setText("中国" + getIntent().getStringExtra("bank_name"));
		tv_user_name.setText(getIntent().getStringExtra("user_name"));
	}

	private void UnbindBankCard() {
		String params = "bind_id=" + getIntent().getStringExtra("bank_id");
		MysInfoPresenter.UnbindBankCard(mContext, params, new MysInfoInterface.MysInfoRequest() {

			@Override
			public void onSuccess(int code, Object objectInfos) {
				if (code == 1) {
					String info = (String) objectInfos;
					showCustomToast(info);
					// Result 1 is what BankCardListActivity.onActivityResult waits for before it
					// refreshes.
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
}
