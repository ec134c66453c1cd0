/*
 * Shows the account screen as an Activity. onCreate sets the layout, and init caches its TextViews
 * and registers every row with one click handler; each onResume then reloads the figures through
 * MysInfoPresenter. A successful load (code 1) fills the views, copies tel and customer_alias into
 * mSession, and stores the web links and share values that later taps read. onClick branches on
 * the view id to start Activities, open WebActivity with a stored link, dial the shown service
 * number, show the share dialog, or drive the logout confirm dialog, whose buttons also route
 * here. Until the first successful load, the stored strings stay empty.
 */
package com.caltetix.teemomaker.ui.mys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.ui.WebActivity;
import com.caltetix.teemomaker.ui.coupons.CouponsActivity;
import com.caltetix.teemomaker.ui.login.LoginActivity;
import com.caltetix.teemomaker.ui.mylibrary.income.ThisMonthIncomeActivity;
import com.caltetix.teemomaker.ui.mylibrary.visit.TodayVisitActivity;
import com.caltetix.teemomaker.ui.mys.bill.BillActivity;
import com.caltetix.teemomaker.ui.mys.info.MysInfo;
import com.caltetix.teemomaker.ui.mys.messagecenter.MessageCenterActivity;
import com.caltetix.teemomaker.ui.mys.mydistributor.MyDistributorActivity;
import com.caltetix.teemomaker.ui.mys.personalinfo.PersonalInfoSettingActivity;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoInterface;
import com.caltetix.teemomaker.ui.mys.presenter.MysInfoPresenter;
import com.caltetix.teemomaker.ui.mys.yue.YuEActivity;
import com.caltetix.teemomaker.ui.order.OrderActivity;
import com.caltetix.teemomaker.ui.order.fragment.TodaysOrderActivity;
import com.caltetix.teemomaker.ui.product.ShareDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MysActivity extends BaseActivity implements OnClickListener {
	private TextView tv_privateinfo, tv_myfenxiaoshang, tv_mywallet,
			tv_yestoday_income, tv_remian_money, tv_service_phone,
			tv_today_visit, tv_today_order, tv_flaunt;
	/**
	 * Link for the about row; xinshou and yongjin below hold the links for the other two
	 * WebActivity rows.
	 */
	private String url = new String();
	/**
	 * Set by each successful load and read only when tv_flaunt is tapped.
	 */
	private String share_url = new String();
	private String share_title = new String();
	private String share_picurl = new String();
	private String share_content = new String();
	private String xinshou = new String();
	private String yongjin = new String();
	private Dialog dialog;
	private ShareDialog shareDialog;
	/**
	 * Created in init, before any click can reach the share branch, and handed to each
	 * ShareDialog.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_my);

		init();
	}

	private void init() {
		// Creates the WeChat API object and registers the app under the same id string used to
		// create it.
		api = WXAPIFactory.createWXAPI(MysActivity.this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		tv_flaunt = (TextView) findViewById(R.id.tv_flaunt);
		tv_flaunt.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("个人中心");
		((TextView) findViewById(R.id.tv_right)).setText("账单");

		tv_privateinfo = (TextView) findViewById(R.id.tv_privateinfo);
		tv_mywallet = (TextView) findViewById(R.id.tv_mywallet);
		tv_myfenxiaoshang = (TextView) findViewById(R.id.tv_myfenxiaoshang);
		tv_yestoday_income = (TextView) findViewById(R.id.tv_yestoday_income);
		tv_today_visit = (TextView) findViewById(R.id.tv_today_visit);
		tv_today_order = (TextView) findViewById(R.id.tv_today_order);
		tv_remian_money = (TextView) findViewById(R.id.tv_remian_money);
		tv_service_phone = (TextView) findViewById(R.id.tv_service_phone);
		findViewById(R.id.tv_right).setOnClickListener(this);
		findViewById(R.id.linear_my_order).setOnClickListener(this);
		findViewById(R.id.linear_yu_e).setOnClickListener(this);
		findViewById(R.id.linear_coupons).setOnClickListener(this);
		findViewById(R.id.linear_my_fenxiaoshang).setOnClickListener(this);
		findViewById(R.id.linear_personal_info).setOnClickListener(this);
		findViewById(R.id.linear_message_center).setOnClickListener(this);
		findViewById(R.id.linear_sprog_guide).setOnClickListener(this);
		findViewById(R.id.linear_commission_policy).setOnClickListener(this);
		findViewById(R.id.linear_about).setOnClickListener(this);
		findViewById(R.id.linear_service_phone).setOnClickListener(this);
		findViewById(R.id.tv_goout).setOnClickListener(this);
		findViewById(R.id.liner_today_visity).setOnClickListener(this);
		findViewById(R.id.liner_today_order).setOnClickListener(this);
		findViewById(R.id.liner_thismonth_income).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the figures on every return to the
		// foreground, including the first show after onCreate.
		initMyInfo();
	}

	private void initMyInfo() {
		// Only a code of 1 updates anything; other codes and onFailure keep the previously shown
		// values and stored links.
		MysInfoPresenter.getMysInfo(mContext, "",
				new MysInfoInterface.MysInfoRequest() {

					@Override
					public void onSuccess(int code, Object objectInfos) {
						if (code == 1) {
							MysInfo info = (MysInfo) objectInfos;
							tv_privateinfo.setText(info.getPrivateinfo());
							tv_mywallet.setText(Utils.getPrice2(info
									.getRemain()) + "元");
							tv_myfenxiaoshang.setText(info.getMyfenxiaoshang()
									+ "人");
							tv_yestoday_income.setText(Utils.getPrice2(info
									.getYshouru()));
							tv_today_visit.setText(info.getTfangwen());
							tv_today_order.setText(info.getTordernum());
							tv_remian_money.setText(Utils.getPrice2(info
									.getRemain()));
							((TextView) findViewById(R.id.tv_message_num))
									.setText(info.getMessageNum());
							url = info.getUrl();
							xinshou = info.getXinshou();
							yongjin = info.getYongjin();
							tv_service_phone.setText(info.getService_phone());
							mSession.setOther_phone(info.tel);
							mSession.setRealname(info.customer_alias);
							share_content = info.getShare_content();
							share_picurl = info.getShare_picurl();
							share_title = info.getShare_title();
							share_url = info.getShare_url();
							shareDialog = null;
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
			startActivity(PersonalInfoSettingActivity.class);
			break;
		case R.id.linear_coupons:
			intent = new Intent(mContext, CouponsActivity.class);
			intent.putExtra("from", 1);
			startActivity(intent);
			break;
		case R.id.linear_sprog_guide:
			intent = new Intent(mContext, WebActivity.class);
			// xinshou is empty until a load succeeds, so an early tap sends WebActivity an empty
			// http_url; the same holds for yongjin and url below.
			intent.putExtra("http_url", xinshou);
			startActivity(intent);
			break;
		case R.id.linear_commission_policy:
			intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("http_url", yongjin);
			startActivity(intent);
			break;
		case R.id.linear_about:
			intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("http_url", url);
			startActivity(intent);
			break;
		case R.id.linear_service_phone:
			// Dials whatever the service TextView currently shows, which is the number from the
			// last successful load; ACTION_DIAL opens the dialer with the number filled in but
			// does not place the call.
			String phone = tv_service_phone.getText().toString();
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phone)));
			break;
		case R.id.tv_goout:
			logout("退出登录后再次进入需要重新输入账号密码");
			break;
		case R.id.tv_right:
			startActivity(BillActivity.class);
			break;
		// Reached only through the logout dialog buttons; mContext must be an Activity for the
		// cast below.
		case R.id.btn1:// 退出登录
			intent = new Intent(mContext, LoginActivity.class);
			// CLEAR_TASK with NEW_TASK starts LoginActivity in a fresh task and clears the
			// existing one, so Back cannot return to this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			mSession.setLogin(false);
			((Activity) mContext).finish();
			dialog.cancel();
			break;
		case R.id.btn2:// 取消
			dialog.cancel();
			break;

		case R.id.linear_my_order:
			intent = new Intent(mContext, OrderActivity.class);
			intent.putExtra("is_seller", 1);
			startActivity(intent);
			break;
		case R.id.linear_yu_e:
			startActivity(YuEActivity.class);
			break;
		case R.id.linear_my_fenxiaoshang:
			startActivity(MyDistributorActivity.class);
			break;
		case R.id.tv_flaunt:
			// The dialog is created on the first tap with the share values current at that moment.
			// Each load of share_* drops it, so the next tap builds it with the new values.
			if (shareDialog == null) {
				shareDialog = new ShareDialog(MysActivity.this, api, share_url,
						share_content, share_picurl);
			}
			shareDialog.show();
			break;
		case R.id.liner_thismonth_income:// 本月收入
			intent = new Intent(mContext, ThisMonthIncomeActivity.class);
			// The month value from Utils.getMonths is passed as the nowdate extra.
			intent.putExtra("nowdate", Utils.getMonths());
			startActivity(intent);
			break;
		case R.id.liner_today_visity:// 今日访问
			intent = new Intent(mContext, TodayVisitActivity.class);
			intent.putExtra("flag", 3);
			startActivity(intent);
			break;
		case R.id.liner_today_order:
			// Opens the order list with flag 4, time "1" and is_seller 0, whereas the order row
			// above passes is_seller 1 to OrderActivity.
			intent = new Intent(mContext,TodaysOrderActivity.class);
			intent.putExtra("flag", 4);
			intent.putExtra("time", "1");
			intent.putExtra("is_seller", 0);
			startActivity(intent);
			break;
		case R.id.linear_message_center:
			startActivity(MessageCenterActivity.class);
			break;
		}
	}

	private void logout(String text) {
		// Built once and reused; the text argument only applies on that first build, and later
		// calls show the dialog with its original text.
		if (dialog == null) {
			dialog = new Dialog(mContext);
			// Replaces the window background with a transparent one, so only what dialog_common
			// itself draws is visible.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_common);
			((TextView) dialog.findViewById(R.id.title)).setText(text);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);
			Window window = dialog.getWindow();
			android.view.WindowManager.LayoutParams params = window
					.getAttributes();
			// MATCH_PARENT width plus bottom gravity stretches the dialog across the bottom edge;
			// setAttributes is what applies the changed params to the window.
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			window.setAttributes(params);
		}
		dialog.show();
	}

}
