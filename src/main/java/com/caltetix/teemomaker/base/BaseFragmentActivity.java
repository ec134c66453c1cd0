/*
 * FragmentActivity base that sets up the context, the session and a loading dialog with "请稍候"
 * before super.onCreate. It offers guarded dialog and toast helpers. It does not wrap the content
 * view, so setContentView keeps its platform behaviour here. The tab icon fields are
 * package-visible so BaseFragmentChildActivity can fill them when it builds its frame.
 */
package com.caltetix.teemomaker.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.Session;
import com.caltetix.teemomaker.common.FlippingLoadingDialog;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.ui.MainActivity1;

/**
 * 活动基本类
 */
public class BaseFragmentActivity extends FragmentActivity {

	public Context mContext;
	public Session mSession;

	protected FlippingLoadingDialog mLoadingDialog;

	private LinearLayout parentLinearLayout;

	/**
	 * Null until a subclass such as BaseFragmentChildActivity assigns them.
	 */
	ImageView tabImageView0, tabImageView1, tabImageView2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mLoadingDialog = new FlippingLoadingDialog(this, "请稍候");
		mContext = this;
		mSession = Session.get(this);
		super.onCreate(savedInstanceState);
	}

	private void initContentView() {
		ViewGroup contentLayout = (ViewGroup) findViewById(android.R.id.content);
		contentLayout.removeAllViews();
		LinearLayout mylinearlayout = (LinearLayout) View.inflate(this, R.layout.layout_baseactivity, null);
		parentLinearLayout = (LinearLayout) mylinearlayout.findViewById(R.id.ll_content);
		tabImageView0 = (ImageView) mylinearlayout.findViewById(R.id.iv_tab0);
		tabImageView1 = (ImageView) mylinearlayout.findViewById(R.id.iv_tab1);
		tabImageView2 = (ImageView) mylinearlayout.findViewById(R.id.iv_tab2);

		tabImageView0.setOnClickListener(tabClickListener);
		tabImageView1.setOnClickListener(tabClickListener);
		tabImageView2.setOnClickListener(tabClickListener);

		contentLayout.addView(mylinearlayout);
	}

	/**
	 * Each icon opens MainActivity1 with extra index 0, 1 or 2 and FLAG_ACTIVITY_NEW_TASK, while
	 * the BaseActivity tabs use CLEAR_TOP.
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent();
			switch (v.getId()) {

				case R.id.iv_tab0:
					mIntent.setClass(mContext, MainActivity1.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("index", 0);
					startActivity(mIntent);
					break;
				case R.id.iv_tab1:
					mIntent.setClass(mContext, MainActivity1.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("index", 1);
					startActivity(mIntent);
					break;
				case R.id.iv_tab2:
					mIntent.setClass(mContext, MainActivity1.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("index", 2);
					startActivity(mIntent);
					break;

			}
		}
	};

	public void showLoadingDialog(String msg) {
		// Does nothing while the dialog is showing. For example, showLoadingDialog("A") followed
		// by showLoadingDialog("B") keeps "A" on screen, and a null message keeps the current
		// text.
		if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
			if (msg != null) {
				mLoadingDialog.setText(msg);
			}
			mLoadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		// The null check covers a call made before onCreate has created the dialog.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity window it belongs to.
		dismissLoadingDialog();
		super.onDestroy();
	}

	//回退
	public void finish ( View v ) {
		this.finish();
	}

	public void showCustomToast(String msg) {
		Utils.showCustomToast(mContext,msg);
	}

	protected void showCustomToast(int stringId) {
		Utils.showCustomToast(mContext,stringId);
	}
}
