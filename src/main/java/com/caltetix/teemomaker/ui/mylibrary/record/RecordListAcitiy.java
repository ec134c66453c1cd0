/*
 * Shows month-by-month money entries as calendar months in a list, fetched by one POST request on
 * creation and parsed into ManHour objects. allMonths keeps every parsed month while the adapter
 * holds only what is shown, so the filter dialog can narrow the list to one month and later choose
 * another from the full set. Tapping a calendar cell with a non-empty value opens the income page
 * for that date with flag 2. The title bar's right-hand view gets the page-switching menu from
 * PopWindowUtils, and the header shows two values read from Session.
 */
package com.caltetix.teemomaker.ui.mylibrary.record;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.Session;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.common.widget.MonthSelectionDialog;
import com.caltetix.teemomaker.ui.mylibrary.income.IncomeActivity;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordListAcitiy extends BaseActivity {
	@SuppressLint("HandlerLeak")
	ManHourAdapter adapter;
	/**
	 * Every month from the last successful load; null until the first response arrives, which the
	 * filter loop checks for.
	 */
	ArrayList<ManHour> allMonths;
	private RelativeLayout title_layout;
	private TextView iv_title_right;
	private PopWindowUtils pop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_list);
		// 添加筛选按钮
		((TextView) findViewById(R.id.tv_right)).setText("筛选");
		findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built on the first tap and reused after that, keeping its
				// listener.
				if (timedialog == null) {
					timedialog = new MonthSelectionDialog(mContext,new MonthSelectionDialog.OnDateSetListener() {
								@Override
								public void onDateTimeSet(int year,int monthOfYear) {
									// A separate list, so allMonths keeps every month for later
									// filters.
									ArrayList<ManHour> shown = new ArrayList<ManHour>();
									// Cleared before the search, so afterwards the adapter shows
									// only the chosen month.
									adapter.clear();
									for (int i = 0; allMonths != null && i < allMonths.size(); i++) {
										ManHour hour = allMonths.get(i);
										// monthOfYear is compared directly with the month value
										// from the server, so both sides must use the same month
										// numbering.
										if (hour.year == year&& hour.month == monthOfYear) {
											shown.add(hour);
											adapter.add(shown);
											// Stops at the first match, so only one month is shown
											// even if the data lists a month twice.
											return;
										}
									}
									// 所选月份没有数据时显示一个空月份
									ManHour hour = new ManHour();
									// An empty day map lets the calendar draw the month without
									// any values.
									hour.days = new HashMap<Integer, String>();
									hour.year = year;
									hour.month = monthOfYear;
									shown.add(hour);
									adapter.add(shown);
								}

					});
				}
				timedialog.show();
			}
		});
		// 标题栏右侧的页面切换菜单
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		iv_title_right = (TextView) findViewById(R.id.iv_title_right);
		pop = new PopWindowUtils(RecordListAcitiy.this);
		pop.setProvity(iv_title_right, title_layout);
		ListView listView = (ListView) findViewById(R.id.list);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		adapter = new ManHourAdapter(mContext, new MonthView.Listener() {
			@Override
			public void handleClick(MonthCellDescriptor cell) {
				// Cells with an empty value have nothing to open, so taps on them do nothing.
				if(!cell.getManhour().equals("")){
					Intent intent = new Intent(mContext,IncomeActivity.class);
					intent.putExtra("flag", 2);
					// The date goes out as yyyy-MM-dd under "nowdate", together with flag 2, which
					// is what PopWindowUtils reads to label the income page.
					intent.putExtra("nowdate",new SimpleDateFormat("yyyy-MM-dd").format(cell.getDate()));
					startActivity(intent);
				}
			}
		}, null);
		listView.setAdapter(adapter);
		// Starts the request; the header below is filled from the session at once, without waiting
		// for the response.
		gongshilist();
		setPaiming();
	}
	
	private void setPaiming() {
		Session session = Session.get(this);
		((TextView) findViewById(R.id.tv_total_shouyi)).setText(session.getMoney());
		((TextView) findViewById(R.id.tv_paiming)).setText(session.getPaiming());
	}
	
	Dialog timedialog;
	TextView tvNoData;
	private void gongshilist(){
		showLoadingDialog("请稍候");
		// Posts an empty body to Qurl.shuju; both callbacks dismiss the loading dialog before
		// anything else.
		QHttpClient.PostConnection(mContext, Qurl.shuju, "", new QHttpClient.ConnectionHandler() {
			
			@Override
			public void onSuccess(JSONObject response) {
				dismissLoadingDialog();
				try {
					// If parsing fails partway, the adapter stays empty while allMonths keeps the
					// months read so far, which the filter can still find.
					allMonths = new ArrayList<ManHour>();
					adapter.clear();
					// Each element of "content" becomes one ManHour, kept in the order the server
					// sends them.
					JSONArray content = response.getJSONArray("content");
					for (int i = 0; i < content.length(); i++) {
						JSONObject obj = content.getJSONObject(i);
						ManHour info = ManHour.get(obj);
						allMonths.add(info);
					}
					adapter.add(allMonths);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The empty-data notice follows the adapter's count, so it also shows when the
				// response held no months.
				if(adapter.getCount() == 0){
					tvNoData.setVisibility(View.VISIBLE);
				}else{
					tvNoData.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure() {
				dismissLoadingDialog();
				showCustomToast("网络连接失败");
				// A failed request leaves the adapter as it was, so the notice appears only if
				// nothing was shown before.
				if(adapter.getCount() == 0){
					tvNoData.setVisibility(View.VISIBLE);
				}else{
					tvNoData.setVisibility(View.GONE);
				}
			}
		});
	}
}
