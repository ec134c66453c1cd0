/*
 * Builds a title-bar menu that switches between six record pages, keyed by the integer "flag"
 * extra of the host activity's intent, which defaults to 1. setProvity labels the title view for
 * the current page, registers this object as its click listener and stores the title layout as its
 * tag. A click on that view opens a dropdown popup below the title layout with the current page's
 * entry highlighted. A click on any entry dismisses the popup, finishes the host activity and
 * starts the matching page with its own flag. The nowdate field, set in setProvity for flag 2, is
 * shared with the popup to pick the wording of the income entry, so setProvity has to run before
 * the menu opens.
 */
package com.caltetix.teemomaker.ui.mylibrary.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.ui.mylibrary.income.AllIncomeAcitivity;
import com.caltetix.teemomaker.ui.mylibrary.income.IncomeActivity;
import com.caltetix.teemomaker.ui.mylibrary.visit.HistoryVisitActivity;
import com.caltetix.teemomaker.ui.mylibrary.visit.TodayVisitActivity;
import com.caltetix.teemomaker.ui.order.fragment.TodaysOrderActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PopWindowUtils implements View.OnClickListener{
	
	/**
	 * Host whose intent extras select the current page; it is finished whenever another page is
	 * chosen.
	 */
	private Activity activity;

	public PopWindowUtils(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * Date string from the "nowdate" extra, set only when flag is 2 and otherwise left null.
	 */
	private String nowdate;
	/**
	 * The tag is what onClick hands to showpopwindow as the anchor, so the popup drops below the
	 * whole title layout rather than the text view. Flags outside 1 to 6 leave the text as it is.
	 */
	public void setProvity(TextView iv_title_right,View title_layout){
		iv_title_right.setOnClickListener(this);
		iv_title_right.setTag(title_layout);
		iv_title_right.setVisibility(View.VISIBLE);
		int flag=activity.getIntent().getIntExtra("flag", 1);
		if(flag==1){
			iv_title_right.setText("收入概览");
		}else if(flag==2){
			// Flag 2 requires a "nowdate" extra, since equals is called on it directly below.
			nowdate=activity.getIntent().getStringExtra("nowdate");
			if(nowdate.equals(Utils.getTodayDate())){
				iv_title_right.setText("今日收益");
			}else{
				iv_title_right.setText("当月收益");
			}
		}else if(flag==3){
			iv_title_right.setText("今日访问");
		}else if(flag==4){
			iv_title_right.setText("今日顾客订单");
		}else if(flag==5){
			iv_title_right.setText("累计收益");
		}else if(flag==6){
			iv_title_right.setText("历史访问");
		}
	}

	private void showpopwindow(View v){
		
		// Read again from the intent instead of kept in a field, so the highlight follows the
		// host's current flag.
		int flag = activity.getIntent().getIntExtra("flag", 1);
		
		View contentview = LayoutInflater.from(activity).inflate(R.layout.pop_window2, null);
		
		// Full width and content height; focusable so the popup takes touches first.
		final PopupWindow popupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Each entry gets this listener and the popup as its tag, so the default branch in onClick
		// can dismiss the popup the tap came from.
		TextView tv_income_detail=(TextView)contentview.findViewById(R.id.tv_income_detail);
		tv_income_detail.setOnClickListener(PopWindowUtils.this);
		tv_income_detail.setTag(popupWindow);
		TextView tv_todays_income=(TextView)contentview.findViewById(R.id.tv_todays_income);
		tv_todays_income.setOnClickListener(PopWindowUtils.this);
		tv_todays_income.setTag(popupWindow);
		// Only pages opened with flag 2 set nowdate; on the others this entry keeps the text from
		// the layout.
		if(nowdate!=null){
			if(nowdate.equals(Utils.getTodayDate())){
				tv_todays_income.setText("今日收益");
			}else{
				tv_todays_income.setText("当月收益");
			}
		}
		TextView tv_todays_visit=(TextView)contentview.findViewById(R.id.tv_todays_visit);
		tv_todays_visit.setOnClickListener(PopWindowUtils.this);
		tv_todays_visit.setTag(popupWindow);
		TextView tv_todays_order=(TextView)contentview.findViewById(R.id.tv_todays_order);
		tv_todays_order.setOnClickListener(PopWindowUtils.this);
		tv_todays_order.setTag(popupWindow);
		TextView tv_days_income=(TextView)contentview.findViewById(R.id.tv_days_income);
		tv_days_income.setOnClickListener(PopWindowUtils.this);
		tv_days_income.setTag(popupWindow);
		TextView tv_history_visit=(TextView)contentview.findViewById(R.id.tv_history_visit);
		tv_history_visit.setOnClickListener(PopWindowUtils.this);
		tv_history_visit.setTag(popupWindow);
		
		ImageView img_right1=(ImageView) contentview.findViewById(R.id.img_right1);
		ImageView img_right2=(ImageView) contentview.findViewById(R.id.img_right2);
		ImageView img_right3=(ImageView) contentview.findViewById(R.id.img_right3);
		ImageView img_right4=(ImageView) contentview.findViewById(R.id.img_right4);
		ImageView img_right5=(ImageView) contentview.findViewById(R.id.img_right5);
		ImageView img_right6=(ImageView) contentview.findViewById(R.id.img_right6);
		
		// Marks the current page: the entry text gets the accent colour and its right-hand icon is
		// shown, with img_rightN paired to flag N.
		if(flag==1){
			tv_income_detail.setTextColor(Color.parseColor("#f24a6c"));
			img_right1.setVisibility(View.VISIBLE);
		}else if(flag==2){
			tv_todays_income.setTextColor(Color.parseColor("#f24a6c"));
			img_right2.setVisibility(View.VISIBLE);
		}else if(flag==3){
			tv_todays_visit.setTextColor(Color.parseColor("#f24a6c"));
			img_right3.setVisibility(View.VISIBLE);
		}else if(flag==4){
			tv_todays_order.setTextColor(Color.parseColor("#f24a6c"));
			img_right4.setVisibility(View.VISIBLE);
		}else if(flag==5){
			tv_days_income.setTextColor(Color.parseColor("#f24a6c"));
			img_right5.setVisibility(View.VISIBLE);
		}else if(flag==6){
			tv_history_visit.setTextColor(Color.parseColor("#f24a6c"));
			img_right6.setVisibility(View.VISIBLE);
		}
		// Setting a background drawable lets the focusable popup close on a touch outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(v);
	}
	
	@Override
	public void onClick(View v) {
		// Only the title view's id is handled directly; every other id reaching here is treated as
		// a popup entry whose tag is the PopupWindow.
		switch(v.getId()){
		case R.id.iv_title_right:
			showpopwindow((View) v.getTag());
			break;
		default:
			final PopupWindow popupWindow = (PopupWindow) v.getTag();
			popupWindow.dismiss();
			// The current page finishes before the next one starts, so switching pages replaces it
			// rather than stacking another screen.
			activity.finish();
			Intent intent=new Intent();
			if (v.getId() == R.id.tv_income_detail) {
				intent.putExtra("flag", 1);
				intent.setClass(activity, RecordListAcitiy.class);
				activity.startActivity(intent);
			} else if (v.getId() == R.id.tv_todays_income) {
				intent.putExtra("flag", 2);
				// The income entry always opens for today's date in yyyy-MM-dd form, which that
				// page's setProvity then compares with Utils.getTodayDate() to choose the daily
				// label.
				intent.putExtra("nowdate", new SimpleDateFormat("yyyy-MM-dd")
						.format(new Date()));
				intent.setClass(activity, IncomeActivity.class);
				activity.startActivity(intent);
			} else if (v.getId() == R.id.tv_todays_visit) {
				intent.putExtra("flag", 3);
				intent.setClass(activity, TodayVisitActivity.class);
				activity.startActivity(intent);
			} else if (v.getId() == R.id.tv_todays_order) {
				intent.putExtra("flag", 4);
				intent.putExtra("time", "1");
				intent.putExtra("is_seller", 0);
				intent.setClass(activity, TodaysOrderActivity.class);
				activity.startActivity(intent);
			} else if (v.getId() == R.id.tv_days_income) {
				intent.putExtra("flag", 5);
				intent.setClass(activity, AllIncomeAcitivity.class);
				activity.startActivity(intent);
			} else if (v.getId() == R.id.tv_history_visit) {
				intent.putExtra("flag", 6);
				intent.setClass(activity, HistoryVisitActivity.class);
				activity.startActivity(intent);
			}
			break;
		}
		
	}

}
