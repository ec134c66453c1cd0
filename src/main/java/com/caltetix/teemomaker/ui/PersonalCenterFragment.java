/*
 * Shows the user's shop dashboard and routes its taps to other screens. Each time the screen
 * resumes, it shows a loading dialog and sends two requests. The account-info request fills the
 * balance, income, visit, order, wallet and team fields and keeps share and contact values in
 * fields. The rank request only writes money and rank into the Session. A single onClick switch
 * starts the matching activity, and some screens get extras such as the service phone captured by
 * the info request.
 */
package com.caltetix.teemomaker.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.Session;
import com.caltetix.teemomaker.base.BaseFragment;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.DialogUtil;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.common.widget.FocusMap;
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
import com.caltetix.teemomaker.ui.mys.yue.AlipayZhuanChuActivity;
import com.caltetix.teemomaker.ui.mys.yue.YuEActivity;
import com.caltetix.teemomaker.ui.mys.yue.ZhuanChuActivity;
import com.caltetix.teemomaker.ui.order.OrderActivity;
import com.caltetix.teemomaker.ui.order.fragment.TodaysOrderActivity;
import com.caltetix.teemomaker.ui.product.ShareDialog;

import org.json.JSONObject;

public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Built on the first withdrawal tap with bank and Alipay callbacks, then kept and re-shown on
	 * later taps.
	 */
	Dialog WithdrawalsDialog;
	private TextView tv_remian_money,tv_month_income,tv_today_visit,tv_today_order,tv_mywallet,tv_flaunt,tv_team_num;
	FocusMap focus_map;
	/**
	 * These hold values from the last successful info response and stay empty strings until one
	 * arrives.
	 */
	private String url=new String(),share_url=new String(),share_title=new String(),share_picurl=new String(),share_content=new String(),xinshou=new String(),yongjin=new String(),phone_num=new String();
	private Dialog dialog;
	private ShareDialog shareDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_personal_center, container, false);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back pops the fragment back stack held statically by MainActivity1.
				MainActivity1.fMgr.popBackStack();
			}
		});
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void init() {
		((TextView)findViewById(R.id.tv_title)).setText("我的微店");
		// The back arrow is hidden here, and the left slot becomes the entry to the message
		// center.
		findViewById(R.id.iv_back).setVisibility(View.GONE);
		findViewById(R.id.left_view).setVisibility(View.VISIBLE);
		findViewById(R.id.left_view).setOnClickListener(this);
		findViewById(R.id.iv_right).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_right).setOnClickListener(this);
		focus_map=(FocusMap) findViewById(R.id.focus_map);
		// The banner starts empty; its images come from the info response in initMyInfo.
		focus_map.setAutomaticsliding(true);
		tv_remian_money=(TextView) findViewById(R.id.tv_remian_money);
		tv_remian_money.setOnClickListener(this);
		tv_month_income=(TextView) findViewById(R.id.tv_month_income);
		tv_today_visit=(TextView) findViewById(R.id.tv_today_visit);
		tv_today_order=(TextView) findViewById(R.id.tv_today_order);
		tv_mywallet=(TextView) findViewById(R.id.tv_mywallet);
		tv_team_num=(TextView) findViewById(R.id.tv_team_num);
		findViewById(R.id.tv_withdrawals).setOnClickListener(this);
		findViewById(R.id.linear_my_order).setOnClickListener(this);//我的分销订单
		findViewById(R.id.linear_yu_e).setOnClickListener(this);//余额
		findViewById(R.id.linear_my_team).setOnClickListener(this);//我的团队
		findViewById(R.id.linear_yesterday_income).setOnClickListener(this);
		findViewById(R.id.linear_today_visit).setOnClickListener(this);//Today's visitor
		findViewById(R.id.linear_today_order).setOnClickListener(this);//Orders today
	}
	@Override
	public void onResume() {
		super.onResume();
		// Both requests run on every resume so that values changed on other screens are shown
		// again. Each callback dismisses the same loading dialog, so whichever answers first hides
		// it.
		showLoadingDialog("加载中，请稍候...");
		initMyInfo();
		getMyRank();
	}
	// my information
	private void initMyInfo(){
		MysInfoPresenter.getMysInfo(mContext, "", new MysInfoInterface.MysInfoRequest() {
			@Override
			public void onSuccess(int code, Object objectInfos) {
				dismissLoadingDialog();
				// Code 1 carries a MysInfo; any other code carries the error message as a String.
				if (code==1) {
					MysInfo info=(MysInfo)objectInfos;
					focus_map.setAdapter(info.getImglist());
					// Money amounts go through Utils.getPrice2, while visit and order counts are
					// shown as returned.
					tv_remian_money.setText(Utils.getPrice2(info.getRemain()));
					tv_month_income.setText(Utils.getPrice2(info.getTshouru()));
					tv_today_visit.setText(info.getTfangwen());
					tv_today_order.setText(info.getTordernum());
					// The yuan and person units are appended here rather than in the layout.
					tv_mywallet.setText(Utils.getPrice2(info.getAllIncome())+"元");//My wallet
					tv_team_num.setText(info.getMyfenxiaoshang()+"人");
					url=info.getUrl();
					xinshou=info.getXinshou();
					yongjin=info.getYongjin();
					// Kept so the settings screen opened from iv_right receives it as the
					// "phone_num" extra.
					phone_num=info.getService_phone();
					// The phone and alias are read directly as fields and stored in the session
					// for other screens.
					mSession.setOther_phone(info.tel);
					mSession.setRealname(info.customer_alias);
					share_content=info.getShare_content();
					share_picurl=info.getShare_picurl();
					share_title=info.getShare_title();
					share_url=info.getShare_url();
				}else {
					showCustomToast((String)objectInfos);
				}
			}
			@Override
			public void onFailure(String info) {
				dismissLoadingDialog();
				showCustomToast(info);
			}
		});
	}
	public void getMyRank() {
		// Posts "act=info" to the rank endpoint; the response only updates the session and no view
		// here.
		QHttpClient.PostConnection(getActivity(), Qurl.paiming,"act=info", new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				dismissLoadingDialog();
				try {
					Session session=Session.get(getActivity());
					// The session is left unchanged for any status other than 1, and any parse
					// exception is swallowed without a message.
					if (jsonObject.getInt("status")==1) {
						JSONObject content=jsonObject.getJSONObject("content");
						session.setMoney(content.getString("money"));
						session.setPaiming(content.getString("paiming"));
					}
				} catch (Exception e) {
				}
			}
			@Override
			public void onFailure() {
				dismissLoadingDialog();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view://消息列表
			startActivity(MessageCenterActivity.class);
			break;
		case R.id.iv_right:
			// Before the first info response succeeds, phone_num is still its initial empty
			// string.
			Intent intent=new Intent(mContext, PersonalInfoSettingActivity.class);
			intent.putExtra("phone_num", phone_num);
			startActivity(intent);
			break;
		case R.id.btn1:
			intent=new Intent(mContext, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			mSession.setLogin(false);
			((Activity)mContext).finish();
			dialog.cancel();
			break;
		case R.id.btn2:
			dialog.cancel();
			break;
		case R.id.tv_withdrawals:
			// The dialog is created only once, so the callbacks given here serve every later tap.
			if(WithdrawalsDialog==null){
				WithdrawalsDialog=DialogUtil.getWithdrawalsDialog(mContext, new DialogUtil.OnWithdrawalsSelectId() {
					
					@Override
					public void onBank() {
						startActivity(ZhuanChuActivity.class);
					}

					@Override
					public void onAlipay() {
						startActivity(AlipayZhuanChuActivity.class);
					}
				});
			}else{
				WithdrawalsDialog.show();
			}

			break;
		case R.id.tv_remian_money:
			startActivity(BillActivity.class);
			break;
		case R.id.linear_yesterday_income:
			intent=new Intent(mContext, ThisMonthIncomeActivity.class);
			// Both income entries open the monthly income screen with the month from
			// Utils.getMonths().
			intent.putExtra("nowdate", Utils.getMonths());
			startActivity(intent);
			break;
		case R.id.linear_today_visit:
			intent=new Intent(mContext, TodayVisitActivity.class);
			// The visit and order screens each get a fixed "flag" value, 3 here and 4 below.
			intent.putExtra("flag", 3);
			startActivity(intent);
			break;
		case R.id.linear_today_order:
			intent=new Intent(mContext,TodaysOrderActivity.class);
			intent.putExtra("flag", 4);
			intent.putExtra("time", "1");
			// Today's orders open with is_seller 0 and time "1", while the distribution-order list
			// uses is_seller 1.
			intent.putExtra("is_seller", 0);
			startActivity(intent);
			break;
		case R.id.linear_my_order:
			intent=new Intent(mContext, OrderActivity.class);
			intent.putExtra("is_seller", 1);
			startActivity(intent);
			break;
		case R.id.linear_yu_e:
			startActivity(YuEActivity.class);
			break;
		case R.id.linear_my_team:
			startActivity(MyDistributorActivity.class);
			break;
		case R.id.liner_thismonth_income:
			intent=new Intent(mContext, ThisMonthIncomeActivity.class);
			intent.putExtra("nowdate", Utils.getMonths());
			startActivity(intent);
			break;
		case R.id.linear_coupons:
			intent=new Intent(mContext, CouponsActivity.class);
			intent.putExtra("from", 1);
			startActivity(intent);
			break;
		case R.id.linear_message_center://消息列表
			startActivity(MessageCenterActivity.class);
		break;
		default:
			break;
		}
	}
}
