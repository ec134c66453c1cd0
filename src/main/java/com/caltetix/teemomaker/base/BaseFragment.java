package com.caltetix.teemomaker.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltetix.teemomaker.Session;
import com.caltetix.teemomaker.common.FlippingLoadingDialog;
import com.caltetix.teemomaker.common.Utils;

/**
 * Fragment 公用部分。子类在 onCreateView 里先把布局放进 mView 再调 super，super 返回 mView；
 * init() 在每次视图建好、Activity 就绪后运行一次。
 */
public abstract class BaseFragment extends Fragment {

	protected View mView;
	protected Context mContext;
	protected Session mSession;

	/** 每个 Fragment 一个加载框 */
	private FlippingLoadingDialog mLoadingDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		mSession = Session.get(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	/** 查找控件、设置监听、开始加载数据 */
	protected abstract void init();

	public View findViewById(int id) {
		return mView.findViewById(id);
	}

	protected void showLoadingDialog(String msg) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new FlippingLoadingDialog(mContext, msg);
		} else if (msg != null) {
			mLoadingDialog.setText(msg);
		}
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	protected void showCustomToast(String msg) {
		Utils.showCustomToast(mContext, msg);
	}

	protected void showCustomToast(int stringId) {
		Utils.showCustomToast(mContext, stringId);
	}

	protected void startActivity(Class<?> clazz) {
		startActivity(new Intent(mContext, clazz));
	}

	@Override
	public void onDestroyView() {
		dismissLoadingDialog();
		super.onDestroyView();
	}
}
