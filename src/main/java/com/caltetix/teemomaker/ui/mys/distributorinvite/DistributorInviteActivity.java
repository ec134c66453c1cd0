/*
 * Shows an invite code taken from the intent, or fetched with MysInfoPresenter.getMysInfo when the
 * extra is null or empty. yaoqingma stays "" until a code is known, and onClick checks that first,
 * so copy and share act only on a real code. Copy puts the code on the clipboard as plain text;
 * share builds an ACTION_SEND text with the app name and the code and opens a chooser.
 */
package com.caltetix.teemomaker.ui.mys.distributorinvite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.ui.mys.info.MysInfo;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoInterface;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoPresenter;

/**
 * 邀请分销商：显示我的邀请码（extra yaoqingma；为空时从个人中心接口取），可复制或发给好友。
 */
public class DistributorInviteActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_invite_code;
	private String yaoqingma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distributor_invite);
		((TextView) findViewById(R.id.tv_title)).setText("邀请分销商");
		tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
		findViewById(R.id.btn_copy).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		yaoqingma = getIntent().getStringExtra("yaoqingma");
		if (yaoqingma == null || yaoqingma.equals("")) {
			// Turns null into "" so the equals check in onClick never runs on null.
			yaoqingma = "";
			getYaoqingma();
		} else {
			tv_invite_code.setText(yaoqingma);
		}
	}

	private void getYaoqingma() {
		showLoadingDialog("加载中，请稍候...");
		MysInfoPresenter.getMysInfo(mContext, "", new MysInfoInterface.MysInfoRequest() {

			@Override
			public void onSuccess(int code, Object objectInfos) {
				dismissLoadingDialog();
				// Code 1 carries a MysInfo; any other code carries a message String.
				if (code == 1) {
					yaoqingma = ((MysInfo) objectInfos).getYaoqingma();
					tv_invite_code.setText(yaoqingma);
				} else {
					showCustomToast((String) objectInfos);
				}
			}

			@Override
			public void onFailure(String info) {
				dismissLoadingDialog();
				showCustomToast(info);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Also covers the time while the request is running or after it failed, since the code is
		// still "" then.
		if (yaoqingma.equals("")) {
			showCustomToast("邀请码获取中，请稍候");
			return;
		}
		switch (v.getId()) {
		case R.id.btn_copy:
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setPrimaryClip(ClipData.newPlainText("yaoqingma", yaoqingma));
			showCustomToast("邀请码已复制");
			break;
		case R.id.btn_share:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, "我在" + getString(R.string.app_name) + "开店，我的邀请码是 " + yaoqingma + "，一起来做分销商吧！");
			startActivity(Intent.createChooser(intent, "邀请好友"));
			break;
		}
	}
}
