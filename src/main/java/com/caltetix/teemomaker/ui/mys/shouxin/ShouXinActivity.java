/*
 * Shows the user's credit-line status. onCreate starts a loading dialog and asks MysInfoPresenter
 * for the personal-center data. The callback then fills the status and explanation views, or shows
 * the server's message as a toast.
 */
package com.caltetix.teemomaker.ui.mys.shouxin;

import android.os.Bundle;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.ui.mys.info.MysInfo;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoInterface;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoPresenter;

/**
 * 授信：个人中心接口里的授信状态（isshouxin，"1" 为已开通）和说明文字（wenzi）。
 */
public class ShouXinActivity extends BaseActivity {

	private TextView tv_shouxin_status, tv_shouxin_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shou_xin);
		((TextView) findViewById(R.id.tv_title)).setText("授信");
		tv_shouxin_status = (TextView) findViewById(R.id.tv_shouxin_status);
		tv_shouxin_text = (TextView) findViewById(R.id.tv_shouxin_text);
		getShouXin();
	}

	private void getShouXin() {
		showLoadingDialog("加载中，请稍候...");
		MysInfoPresenter.getMysInfo(mContext, "", new MysInfoInterface.MysInfoRequest() {

			@Override
			public void onSuccess(int code, Object objectInfos) {
				dismissLoadingDialog();
				// Code 1 means objectInfos is a MysInfo. Any other code means it carries a message
				// string, which is shown as a toast.
				if (code == 1) {
					MysInfo info = (MysInfo) objectInfos;
					// Any status other than "1", including null, reads as not opened.
					tv_shouxin_status.setText("1".equals(info.getShouxin_status()) ? "已开通授信" : "未开通授信");
					tv_shouxin_text.setText(info.getText());
				} else {
					showCustomToast((String) objectInfos);
				}
			}

			@Override
			public void onFailure(String info) {
				// The loading dialog is closed on every path, success or failure.
				dismissLoadingDialog();
				showCustomToast(info);
			}
		});
	}
}
