package com.caltetix.teemomaker.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.caltetix.teemomaker.Session;
import com.caltetix.teemomaker.common.FlippingLoadingDialog;
import com.caltetix.teemomaker.common.Utils;

/** BaseActivity 的公用方法，不带底部标签栏（登录、注册等界面） */
@SuppressLint("Registered")
public class BaseActivity2 extends Activity {

	public Context mContext;
	public Session mSession;

	protected FlippingLoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");
		mContext = this;
		mSession = Session.get(mContext);
		super.onCreate(savedInstanceState);
	}

	protected void showShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showLoadingDialog(String msg) {
		if (msg != null) {
			mLoadingDialog.setText(msg);
		}
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	public void showCustomToast(String msg) {
		Utils.showCustomToast(mContext, msg);
	}

	protected void showCustomToast(int stringId) {
		Utils.showCustomToast(mContext, stringId);
	}

	public void finish(View v) {
		this.finish();
	}

	protected void startActivity(Class<?> clazz) {
		startActivity(new Intent(mContext, clazz));
	}

	@Override
	public void finish() {
		dismissLoadingDialog();
		super.finish();
	}
}
