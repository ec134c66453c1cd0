/*
 * Shows the distributors under a given puid at a given level. It posts the page number, level,
 * puid and sort order to the user_distributor endpoint, fills the adapter page by page, and draws
 * per-level counts and incomes on a pie chart. Pull-down resets the page to 1 and reloads, pull-up
 * fetches the next page, and the sort popup changes the order and then reloads. The page counter,
 * order and level are fields shared by these callbacks. The page advances only after a response
 * has parsed.
 */
package com.caltetix.teemomaker.ui.mys.mydistributor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.common.widget.PieChart;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDistributorActivity extends BaseActivity {
	/**
	 * Member counts for the three levels, kept between responses; a response lacking a level
	 * leaves its earlier value, 0 at first.
	 */
	int level_1, level_2, level_3;
	/**
	 * Income per level for the chart; all_income holds the response total and is only logged.
	 */
	double one_income, two_income, three_income, all_income;
	PieChart pie_chart;
	Button btn_dial;
	/**
	 * Hotline number from the last response; the dial button does nothing until this is non-empty.
	 */
	String phone_num;
	PullToRefreshListView ClassList;
	DistributorListAdapter adapter;
	View iv_no_data;
	ProgressBar progressBar;
	/**
	 * Next page to request; while it is 1, the next successful response replaces the list instead
	 * of appending to it.
	 */
	int page = 1;
	private void Refresh() {
		// Resetting to 1 makes the next successful response clear the adapter before adding.
		page = 1;
		getListData();
	}

	PopupWindow popupWindow;
	/**
	 * order is appended unescaped to the request body, so a value such as "asc&type=time" also
	 * adds a type parameter. puid stays empty, and is sent empty, when the intent has no puid
	 * extra.
	 */
	String order = "asc", puid = new String();
	/**
	 * Level of this screen, taken from the intent; stays 1 when no level extra is present.
	 */
	int current_level = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fenxiaoshang);
		// Must run before getListData so the first request already carries the intent's puid and
		// level.
		initData();
		((TextView) findViewById(R.id.tv_right)).setText("排序");
		findViewById(R.id.tv_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showPopupWindow(v);
					}
				});
		adapter = new DistributorListAdapter(mContext);
		iv_no_data = findViewById(R.id.iv_no_data);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		ClassList = (PullToRefreshListView) findViewById(R.id.classlist);
		ClassList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over at page 1.
				Refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up requests the current page value, which the last successful response has
				// already advanced.
				getListData();
			}

		});
		ClassList.setAdapter(adapter);
		ClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Distributor mDistributor = (Distributor) parent.getAdapter().getItem(position);   
				// ACTION_DIAL opens the dialer with the row's number filled in; it does not place
				// the call.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mDistributor.phone)));
			}
		});
		pie_chart = (PieChart) findViewById(R.id.pie_chart);
		btn_dial = (Button) findViewById(R.id.btn_dial);
		btn_dial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skips dialing until a response has supplied a non-empty number.
				if (phone_num != null && !phone_num.equals("")) {
					Utils.E("qqq--------" + phone_num);
					startActivity(new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + phone_num)));
				}
			}
		});
		// The first load uses page 1 and the default order "asc".
		getListData();
	}

	private void initData() {
		Intent mIntent = getIntent();
		// The title names the distributor when one was passed, otherwise a fixed title is shown.
		if (mIntent.hasExtra("distributor_name")) {
			((TextView) findViewById(R.id.tv_title)).setText(mIntent
					.getStringExtra("distributor_name") + "的创富小伙伴");
		} else {
			((TextView) findViewById(R.id.tv_title)).setText("为我创富的小伙伴");
		}
		if (mIntent.hasExtra("puid")) {
			puid = mIntent.getStringExtra("puid");
		}
		if (mIntent.hasExtra("level")) {
			current_level = mIntent.getIntExtra("level", 1);
		}
	}

	/**
	 * 显示popwin
	 */
	@SuppressLint("InflateParams")
	private void showPopupWindow(View v) {
		// The popup and its four row listeners are built on the first tap only and reused
		// afterwards.
		if (popupWindow == null) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.pop_window3, null);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			final TextView tv_left1 = (TextView) view
					.findViewById(R.id.tv_left1);
			final TextView tv_left2 = (TextView) view
					.findViewById(R.id.tv_left2);
			final TextView tv_left3 = (TextView) view
					.findViewById(R.id.tv_left3);
			final TextView tv_left4 = (TextView) view
					.findViewById(R.id.tv_left4);
			final ImageView img_right1 = (ImageView) view
					.findViewById(R.id.img_right1);
			final ImageView img_right2 = (ImageView) view
					.findViewById(R.id.img_right2);
			final ImageView img_right3 = (ImageView) view
					.findViewById(R.id.img_right3);
			final ImageView img_right4 = (ImageView) view
					.findViewById(R.id.img_right4);
			view.findViewById(R.id.rt_1).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Each row highlights itself, greys out and hides the marks of the
							// other three, shows the loading dialog, then reloads from page 1 with
							// its order.
							popupWindow.dismiss();
							tv_left1.setTextColor(0xFFF24A6C);
							img_right1.setVisibility(View.VISIBLE);
							tv_left2.setTextColor(0xFF444444);
							img_right2.setVisibility(View.GONE);
							tv_left3.setTextColor(0xFF444444);
							img_right3.setVisibility(View.GONE);
							tv_left4.setTextColor(0xFF444444);
							img_right4.setVisibility(View.GONE);
							showLoadingDialog("请稍候");
							// Sent as "order=asc&type=time", which adds a type parameter to the
							// request.
							order = "asc&type=time";
							Refresh();
						}

					});
			view.findViewById(R.id.rt_2).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
							tv_left1.setTextColor(0xFF444444);
							img_right1.setVisibility(View.GONE);
							tv_left2.setTextColor(0xFFF24A6C);
							img_right2.setVisibility(View.VISIBLE);
							tv_left3.setTextColor(0xFF444444);
							img_right3.setVisibility(View.GONE);
							tv_left4.setTextColor(0xFF444444);
							img_right4.setVisibility(View.GONE);
							showLoadingDialog("请稍候");
							order = "desc&type=time";
							Refresh();
						}

					});
			view.findViewById(R.id.rt_3).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
							tv_left1.setTextColor(0xFF444444);
							img_right1.setVisibility(View.GONE);
							tv_left2.setTextColor(0xFF444444);
							img_right2.setVisibility(View.GONE);
							tv_left3.setTextColor(0xFFF24A6C);
							img_right3.setVisibility(View.VISIBLE);
							tv_left4.setTextColor(0xFF444444);
							img_right4.setVisibility(View.GONE);
							showLoadingDialog("请稍候");
							// Plain asc or desc, sent with no type parameter.
							order = "asc";
							Refresh();
						}

					});
			view.findViewById(R.id.rt_4).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
							tv_left1.setTextColor(0xFF444444);
							img_right1.setVisibility(View.GONE);
							tv_left2.setTextColor(0xFF444444);
							img_right2.setVisibility(View.GONE);
							tv_left3.setTextColor(0xFF444444);
							img_right3.setVisibility(View.GONE);
							tv_left4.setTextColor(0xFFF24A6C);
							img_right4.setVisibility(View.VISIBLE);
							showLoadingDialog("请稍候");
							order = "desc";
							Refresh();
						}

					});
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Anchors the popup below the sort label that was tapped.
		popupWindow.showAsDropDown(v);
	}

	private void getListData() {
		iv_no_data.setVisibility(View.GONE);
		// The body is built from the current state, e.g. page 2, level 1, empty puid and order
		// "desc" give "p=2&level=1&puid=&order=desc".
		int requestPage = this.page;
		int level = current_level;
		String puid = this.puid;
		String order = this.order;
		QHttpClient
				.PostConnection(
						mContext,
						Qurl.user_distributor,
						"p=" + requestPage + "&level=" + level + "&puid=" + puid
								+ "&order=" + order,
						new QHttpClient.ConnectionHandler() {

							@Override
							public void onSuccess(JSONObject data) {
								// Both callbacks first stop every loading indicator, whichever of
								// the refresh gesture, sort choice or first load started the
								// request.
								dismissLoadingDialog();
								progressBar.setVisibility(View.GONE);
								ClassList.onRefreshComplete();
								try {
									// all_income and phone_num are required; if either is missing,
									// the JSONException skips the list update and the page is not
									// advanced.
									all_income = data.getDouble("all_income");
									Utils.E("总收益--------" + all_income);
									phone_num = data.getString("phone_num");
									btn_dial.setText("官方服务咨询热线：  " + phone_num);
									Utils.E("咨询热线--------" + phone_num);

									// distributor_income may arrive as an object keyed "0", "1"
									// and "2" or as an array; both shapes map entries 0, 1 and 2
									// to levels one, two and three.
									if (data.has("distributor_income")) {
										Object i_obj = data
												.get("distributor_income");
										if (i_obj instanceof JSONObject) {
											JSONObject o_i = (JSONObject) i_obj;
											if (o_i.has("0"))
												one_income = o_i.getDouble("0");
											if (o_i.has("1"))
												two_income = o_i.getDouble("1");
											if (o_i.has("2"))
												three_income = o_i
														.getDouble("2");
											Utils.E(one_income + "---"
													+ two_income + "---"
													+ three_income);
										} else if (i_obj instanceof JSONArray) {
											JSONArray i_array = (JSONArray) i_obj;
											// Only lengths 1 to 3 are read, e.g. length 2 sets the
											// first two incomes and leaves three_income as before;
											// longer arrays set none.
											if (i_array.length() == 1)
												one_income = i_array
														.getDouble(0);
											if (i_array.length() == 2) {
												one_income = i_array
														.getDouble(0);
												two_income = i_array
														.getDouble(1);
											}
											if (i_array.length() == 3) {
												one_income = i_array
														.getDouble(0);
												two_income = i_array
														.getDouble(1);
												three_income = i_array
														.getDouble(2);
											}
										}
									}
									// distributor_num is required and comes in the same
									// object-or-array shapes as the incomes; an array of length 2
									// sets only level_1 and level_2.
									Object l_obj = data.get("distributor_num");
									if (l_obj instanceof JSONObject) {
										JSONObject o_l = (JSONObject) l_obj;
										if (o_l.has("0"))
											level_1 = o_l.getInt("0");
										if (o_l.has("1"))
											level_2 = o_l.getInt("1");
										if (o_l.has("2"))
											level_3 = o_l.getInt("2");
									} else if (l_obj instanceof JSONArray) {
										JSONArray l_array = (JSONArray) l_obj;
										if (l_array.length() == 1)
											level_1 = l_array.getInt(0);
										else if (l_array.length() == 2) {
											level_1 = l_array.getInt(0);
											level_2 = l_array.getInt(1);
										} else if (l_array.length() == 3) {
											level_1 = l_array.getInt(0);
											level_2 = l_array.getInt(1);
											level_3 = l_array.getInt(2);
										}
									}

									ArrayList<Distributor> newList = new ArrayList<Distributor>();
									// distributor_list is required as well; a missing key throws
									// before any row is added.
									Object d_obj = data.get("distributor_list");
									if (d_obj instanceof JSONObject) {
										JSONObject distributorByLevel = (JSONObject) d_obj;
										// The object form must hold arrays under "0", "1" and "2";
										// all three levels are merged into one list in that order,
										// and any missing key throws.
										for (int i = 0; i < 3; i++) {
											JSONArray distributorArray = distributorByLevel
													.getJSONArray(i + "");
											for (int j = 0; j < distributorArray
													.length(); j++) {
												JSONObject mJSONObject = distributorArray
														.getJSONObject(j);
												Distributor mDistributor = new Distributor(
														mJSONObject);
												newList.add(mDistributor);
											}

										}
									} else if (d_obj instanceof JSONArray) {
										JSONArray distributorArray = (JSONArray) d_obj;
										// The array form reads only its first element, itself an
										// array of distributor objects; an empty outer array
										// yields no rows.
										if (distributorArray.length() > 0) {
											distributorArray = distributorArray
													.getJSONArray(0);
										}
										for (int j = 0; j < distributorArray
												.length(); j++) {
											JSONObject mJSONObject = distributorArray
													.getJSONObject(j);
											Distributor mDistributor = new Distributor(
													mJSONObject);
											newList.add(mDistributor);
										}
									}
									// Page 1 drops the earlier rows and sets the adapter on the
									// list again.
									if (page == 1) {
										adapter.clear();
										ClassList.setAdapter(adapter);
									}
									// Advanced even when this page came back empty, so further
									// pull-ups ask for later pages.
									page++;
									// add also sends the redraw that the clear above depends on.
									adapter.add(newList, current_level);
									// The empty-state view reflects the whole list, not only this
									// page.
									if (adapter.getCount() == 0) {
										iv_no_data.setVisibility(View.VISIBLE);
									} else {
										iv_no_data.setVisibility(View.GONE);
									}
									// The chart gets the counts and incomes per level; any value
									// absent from this response keeps the one from an earlier
									// response.
									pie_chart.setProgress(level_1, level_2,
											level_3, one_income, two_income,
											three_income);
								} catch (JSONException e) {
									e.printStackTrace();
									// The loading indicators were already stopped above, so a
									// parse failure only shows a toast.
									showCustomToast("系统繁忙，请稍候再试");
								}
							}

							@Override
							public void onFailure() {
								dismissLoadingDialog();
								progressBar.setVisibility(View.GONE);
								ClassList.onRefreshComplete();
								Utils.showCustomToast(mContext, "网络异常，请稍候再试");
								// On a network failure the existing rows stay and the page is not
								// advanced, so a retry requests the same page.
								if (adapter.getCount() == 0) {
									iv_no_data.setVisibility(View.VISIBLE);
								} else {
									iv_no_data.setVisibility(View.GONE);
								}
							}

						});
	}
}
