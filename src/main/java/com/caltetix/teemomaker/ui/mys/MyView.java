/*
 * Inflates the account layout into a LinearLayout, wires its rows and title button to one click
 * handler, and fills in the figures only when onRefresh is called. onRefresh asks MysInfoPresenter
 * for the data and, on a success code of 1, writes it into the cached TextViews. onClick maps each
 * view id to an Activity to start, passing the stored yaoqingma value or a seller flag where the
 * target needs one. The logout confirm dialog built by logout routes its two buttons back into the
 * same onClick. The Context given to the constructor starts every Activity, and confirming logout
 * casts it to Activity and finishes it.
 */
package com.caltetix.teemomaker.ui.mys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.Session;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.ui.login.LoginActivity;
import com.caltetix.teemomaker.ui.mys.bill.BillActivity;
import com.caltetix.teemomaker.ui.mys.distributorinvite.DistributorInviteActivity;
import com.caltetix.teemomaker.ui.mys.info.MysInfo;
import com.caltetix.teemomaker.ui.mys.mydistributor.MyDistributorActivity;
import com.caltetix.teemomaker.ui.mys.personalinfo.PersonalInfoSettingActivity;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoInterface;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoPresenter;
import com.caltetix.teemomaker.ui.mys.shouxin.ShouXinActivity;
import com.caltetix.teemomaker.ui.mys.yue.YuEActivity;
import com.caltetix.teemomaker.ui.order.OrderActivity;

public class MyView extends LinearLayout implements OnClickListener {
	private Context mContext;
	private TextView tv_privateinfo, tv_myfenxiaoshang, tv_mywallet,
			tv_yestoday_income, tv_remian_money, tv_invite_code;
	/**
	 * Holds the value last shown in tv_invite_code and stays empty until a load succeeds; the
	 * invite screen receives whatever it holds at tap time.
	 */
	private String yaoqingma = new String();
	/**
	 * Null until the first logout tap, then built by logout and reused for every later tap.
	 */
	private Dialog dialog;

	public MyView(Context context) {
		super(context);
		this.mContext = context;
		// Inflating with this view as the root attaches the layout's children directly, so init
		// can find them with this view's own findViewById.
		LayoutInflater.from(context).inflate(R.layout.view_my, this);
		init();

	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("微商中心");
		((TextView) findViewById(R.id.tv_right)).setText("账单");
		
		tv_privateinfo = (TextView) findViewById(R.id.tv_privateinfo);
		tv_mywallet = (TextView) findViewById(R.id.tv_mywallet);
		tv_myfenxiaoshang = (TextView) findViewById(R.id.tv_myfenxiaoshang);
		tv_yestoday_income = (TextView) findViewById(R.id.tv_yestoday_income);
		tv_remian_money = (TextView) findViewById(R.id.tv_remian_money);
		tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
		// Every registered view routes to onClick, which branches on the view id.
		findViewById(R.id.tv_right).setOnClickListener(this);
		findViewById(R.id.linear_my_order).setOnClickListener(this);
		findViewById(R.id.linear_yu_e).setOnClickListener(this);
		findViewById(R.id.linear_my_fenxiaoshang).setOnClickListener(this);
		findViewById(R.id.linear_personal_info).setOnClickListener(this);
		findViewById(R.id.tv_goout).setOnClickListener(this);
		findViewById(R.id.iv_fenxiaoshang_invite).setOnClickListener(this);
		findViewById(R.id.linear_shouxin).setOnClickListener(this);
	}

	private void initMyInfo() {
		// Only a code of 1 updates the views and Session, so other codes and onFailure leave the
		// previously shown values in place.
		MysInfoPresenter.getMysInfo(mContext, "",
				new MysInfoInterface.MysInfoRequest() {

					@Override
					public void onSuccess(int code, Object objectInfos) {
						if (code == 1) {
							MysInfo info=(MysInfo) objectInfos;
							tv_privateinfo.setText(info.getPrivateinfo());
							// The same remain value feeds both tv_mywallet, with a unit suffix,
							// and tv_remian_money, without one.
							tv_mywallet.setText(Utils.getPrice2(info.getRemain())+"元");
							tv_myfenxiaoshang.setText(info.getMyfenxiaoshang()+"人");
							tv_yestoday_income.setText(Utils.getPrice2(info.getYshouru()));
							tv_remian_money.setText(Utils.getPrice2(info.getRemain()));
							yaoqingma=info.getYaoqingma();
							tv_invite_code.setText(yaoqingma);
							// Copies the returned tel and customer_alias into the Session obtained
							// for this Context.
							Session.get(mContext).setOther_phone(info.tel);
							Session.get(mContext).setRealname(info.customer_alias);
						}
					}

					@Override
					public void onFailure(String info) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.linear_personal_info:
			mContext.startActivity(new Intent(mContext,
					PersonalInfoSettingActivity.class));
			break;
		case R.id.tv_goout:
			logout("退出登录后再次进入需要重新输入账号密码");
			break;
		case R.id.tv_right:
			mContext.startActivity(new Intent(mContext, BillActivity.class));
			break;
		// Reached only from the dialog built in logout, since that is where btn1 and btn2 get this
		// listener; mContext must be an Activity or the cast throws ClassCastException.
		case R.id.btn1:// 退出登录
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
			Session.get(mContext).setLogin(false);
			((Activity) mContext).finish();
			dialog.cancel();
			break;
		case R.id.btn2:// 取消
			dialog.cancel();
			break;

		case R.id.linear_my_order:
			intent = new Intent(mContext, OrderActivity.class);
			intent.putExtra("is_seller", 1);
			mContext.startActivity(intent);
			break;
		case R.id.linear_yu_e:
			mContext.startActivity(new Intent(mContext, YuEActivity.class));
			break;

		case R.id.iv_fenxiaoshang_invite:
			intent = new Intent(mContext, DistributorInviteActivity.class);
			// Passes yaoqingma as last loaded, so before any successful refresh the invite screen
			// gets the empty string.
			intent.putExtra("yaoqingma", yaoqingma);
			mContext.startActivity(intent);
			break;
		case R.id.linear_shouxin:
			mContext.startActivity(new Intent(mContext, ShouXinActivity.class));
			break;
		case R.id.linear_my_fenxiaoshang:
			mContext.startActivity(new Intent(mContext,
					MyDistributorActivity.class));
			break;
		}
	}

	private void logout(String text) {
		// The text argument only takes effect when the dialog is first built; later calls show the
		// existing dialog with its original text.
		if (dialog == null) {
			dialog = new Dialog(mContext);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_common);
			((TextView) dialog.findViewById(R.id.title)).setText(text);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// MATCH_PARENT width plus bottom gravity stretches the dialog across the bottom edge;
			// setAttributes applies the changed params to the window.
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			window.setAttributes(params);
		}
		dialog.show();
	}

	/**
	 * The constructor does not load data, so the figures keep their layout values until the host
	 * calls this.
	 */
	public void onRefresh() {
		initMyInfo();

	}
}
