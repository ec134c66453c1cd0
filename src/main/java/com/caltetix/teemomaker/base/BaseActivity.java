/*
 * Base screen that wraps each subclass layout in a shared frame with three bottom tab icons; each
 * icon reopens MainActivity1 at a tab index. onCreate builds the frame, so a later setContentView
 * inflates into the frame's ll_content area rather than replacing it. The go helpers put a target
 * in the shared mIntent. If the user is not logged in, they start LoginActivity with SKIP instead,
 * and onActivityResult starts mIntent once login returns result code 1. Resume and pause are
 * reported to MobclickAgent.
 */
package com.caltetix.teemomaker.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.Session;
import com.caltetix.teemomaker.common.FlippingLoadingDialog;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.ui.ExtensionFragment;
import com.caltetix.teemomaker.ui.MainActivity1;
import com.caltetix.teemomaker.ui.PersonalCenterFragment;
import com.caltetix.teemomaker.ui.RankingListActivity;
import com.caltetix.teemomaker.ui.TreasuryFragment;
import com.caltetix.teemomaker.ui.WebActivity;
import com.caltetix.teemomaker.ui.address.AddressActivity;
import com.caltetix.teemomaker.ui.coupons.CouponsActivity;
import com.caltetix.teemomaker.ui.login.LoginActivity;
import com.caltetix.teemomaker.ui.order.OrderActivity;
import com.caltetix.teemomaker.ui.shoppingcar.ShoppingCarActivity;
import com.umeng.analytics.MobclickAgent;

/** some common config container */
@SuppressLint("Registered")
public class BaseActivity extends Activity {

	/**
	 * Points at the most recently created BaseActivity, set in onCreate. Nothing in this class
	 * clears it.
	 */
	public static BaseActivity instance;
	public Context mContext;
	public Session mSession;

	protected FlippingLoadingDialog mLoadingDialog;

	private LinearLayout parentLinearLayout;

	ImageView tabImageView0, tabImageView1, tabImageView2;

	/**
	 * Pending destination shared by the go helpers and onActivityResult. Each helper resets only
	 * the class and adds extras, so extras from an earlier helper call stay on it.
	 */
	Intent mIntent;

	ExtensionFragment ExtensionFragment;
	TreasuryFragment TreasuryFragment;
	PersonalCenterFragment PersonalCenterFragment;
	FragmentTransaction ft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The dialog is created before super.onCreate, so it already exists for anything that runs
		// during creation.
		mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");

		mContext = this;
		instance = this;
		mSession = Session.get(mContext);
		mIntent = new Intent();
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so the frame and parentLinearLayout exist by the time a
		// subclass calls setContentView after its own super.onCreate.
		initContentView();
	}

	/**
	 * Gives tab 2 its _1 drawable and tabs 0 and 1 their _0 drawables. The tab views are only set
	 * once initContentView has run.
	 */
	public void changeTochuangfu2() {
		tabImageView2.setImageResource(R.drawable.tab2_1);
		tabImageView0.setImageResource(R.drawable.tab0_0);
		tabImageView1.setImageResource(R.drawable.tab1_0);
	}

	private void initContentView() {
		ViewGroup contentLayout = (ViewGroup) findViewById(android.R.id.content);
		// Clears whatever is already in the content root, so the frame becomes its only child.
		contentLayout.removeAllViews();
		LinearLayout mylinearlayout = (LinearLayout) View.inflate(this,R.layout.layout_baseactivity, null);
		parentLinearLayout = (LinearLayout) mylinearlayout.findViewById(R.id.ll_content);
		tabImageView0 = (ImageView) mylinearlayout.findViewById(R.id.iv_tab0);
		tabImageView1 = (ImageView) mylinearlayout.findViewById(R.id.iv_tab1);
		tabImageView2 = (ImageView) mylinearlayout.findViewById(R.id.iv_tab2);

		tabImageView0.setOnClickListener(tabClickListener);
		tabImageView1.setOnClickListener(tabClickListener);
		tabImageView2.setOnClickListener(tabClickListener);

		contentLayout.addView(mylinearlayout);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflates with attachToRoot true into ll_content, so each call appends the layout after
		// earlier ones instead of replacing them.
		LayoutInflater.from(this).inflate(layoutResID, parentLinearLayout, true);
	}

	/**
	 * Each icon opens MainActivity1 with extra index 0, 1 or 2. CLEAR_TOP finishes the activities
	 * above MainActivity1 if it is already in the task.
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent();
			switch (v.getId()) {

			case R.id.iv_tab0:
				mIntent.setClass(mContext, MainActivity1.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("index", 0);
				startActivity(mIntent);
				break;
			case R.id.iv_tab1:
				mIntent.setClass(mContext, MainActivity1.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("index", 1);
				startActivity(mIntent);
				break;
			case R.id.iv_tab2:
				mIntent.setClass(mContext, MainActivity1.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("index", 2);
				startActivity(mIntent);
				break;

			}
		}
	};


	// Toast
	protected void showShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showLoadingDialog(String msg) {
		// A null message keeps the dialog's current text, for example the initial "请求提交中".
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
		Utils.showCustomToast(mContext,msg);
	}

	protected void showCustomToast(int stringId) {
		Utils.showCustomToast(mContext,stringId);
	}
	//回退
	public void finish ( View v ) {
		this.finish();
	}

	//排行榜
	public void gotoBangdan ( View v ) {
		startActivity(new Intent(mContext, RankingListActivity.class));
	}
	//购物车
	public void goShoppingCar() {
		mIntent.setClass(mContext, ShoppingCarActivity.class);
		if (mSession.isLogin()) {
			// If this screen was opened with fromCar true, it closes instead of stacking another
			// cart. After a login round-trip, onActivityResult starts the cart without this check.
			if(getIntent().getBooleanExtra("fromCar",false)){
				this.finish();
			}else {
				startActivity(mIntent);
			}
		} else {
			// The result comes back to onActivityResult with request code SKIP.
			startActivityForResult(new Intent(mContext, LoginActivity.class),
					ActivityResult.SKIP);

		}
	}
	//地址管理
	public void goAddressManagement(){
		mIntent.setClass(mContext, AddressActivity.class);
		if (mSession.isLogin()) {
			startActivity(mIntent);
		} else {
			startActivityForResult(new Intent(mContext, LoginActivity.class),
					ActivityResult.SKIP);

		}
	};
	//订单管理
	public void goOrderManagement(){
		mIntent.setClass(mContext, OrderActivity.class);
		if (mSession.isLogin()) {
			startActivity(mIntent);
		} else {
			startActivityForResult(new Intent(mContext, LoginActivity.class),
					ActivityResult.SKIP);

		}
	}

	//热门活动
	public void goHotActivity(){
		mIntent.setClass(mContext, WebActivity.class);
		// WebActivity reads the page address from the http_url extra.
		mIntent.putExtra("http_url", Qurl.hothuodong);
		if (mSession.isLogin()) {
			startActivity(mIntent);
		} else {
			startActivityForResult(new Intent(mContext, LoginActivity.class),
					ActivityResult.SKIP);

		}
	}
	//优惠券
	public void goCoupons(){
		mIntent.setClass(mContext, CouponsActivity.class);
		// CouponsActivity receives from = 1 as an int extra.
		mIntent.putExtra("from", 1);
		if (mSession.isLogin()) {
			startActivity(mIntent);
		} else {
			startActivityForResult(new Intent(mContext, LoginActivity.class),
					ActivityResult.SKIP);

		}
	}


	/**
	 * Shorthand that builds an explicit Intent from mContext and the class.
	 */
	protected void startActivity(Class<?> clazz) {
		startActivity(new Intent(mContext, clazz));
	}

	protected void startActivityForResult(Class<?> clazz, int requestCode) {
		startActivityForResult(new Intent(mContext, clazz), requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only SKIP with result code 1 resumes the pending navigation. RESULT_OK is -1 and
		// RESULT_CANCELED is 0, so either leaves mIntent unused. The login screen has to set 1
		// itself.
		if(requestCode == ActivityResult.SKIP){
			if (resultCode == 1) {
				startActivity(mIntent);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause so MobclickAgent can time how long each screen is visible.
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void finish() {
		// Closes the loading dialog before the activity starts finishing.
		dismissLoadingDialog();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Also on a rotation or a destroy by the system, which do not pass through finish().
		dismissLoadingDialog();
		super.onDestroy();
	}

	/**
	 * An empty argument list does nothing, and a null element throws NullPointerException. The
	 * same holds for setInvisible and setGone.
	 */
	protected void setVisible(View... v) {
		for (int i = 0; i < v.length; i++) {
			v[i].setVisibility(View.VISIBLE);
		}
	}
	protected void setInvisible(View... v){
		for (int i = 0; i < v.length; i++) {
			v[i].setVisibility(View.INVISIBLE);
		}
	}

	protected void setGone(View... v) {
		for (int i = 0; i < v.length; i++) {
			v[i].setVisibility(View.GONE);
		}
	}

}
