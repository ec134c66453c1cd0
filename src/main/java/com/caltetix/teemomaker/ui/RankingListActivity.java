/*
 * Shows a ranking screen: a pull-to-refresh list whose header holds the user's own rank, a chart,
 * a total-income label, and a hotline dial button. On creation it shows one loading dialog and
 * sends two POSTs to the same endpoint. getMyRankInfo ("act=info") fills the user's rank fields.
 * getData ("act=list") fills the chart, total income, hotline number and list rows. Pulling down
 * clears the rows and resends only the list request, and pulling up does nothing.
 */
package com.caltetix.teemomaker.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.common.widget.ChartView2;
import com.caltetix.teemomaker.ui.mys.mydistributor.MyDistributorActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜
 * 
 */
public class RankingListActivity extends BaseActivity {
    private RankingListAdapter mAdapter;
    private PullToRefreshListView mListView;
    private List<RankingItemBean> mDatas;
    private ChartView2 mChartView;
    private View headview;
    private Button btn_dial;
    /**
     * Set only by a successful list response; the dial button reads it when clicked, not when the
     * listener is created.
     */
    private String phone_num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_list);
        init();

    }

    @SuppressLint("InflateParams")
	private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("排行榜");
        mListView = (PullToRefreshListView) findViewById(R.id.ranking_list);
        headview=LayoutInflater.from(mContext).inflate(R.layout.item_ranking_list2, null);
        // The header is attached before any adapter is set, which older ListView versions require
        // for header views.
        mListView.getRefreshableView().addHeaderView(headview);
        mChartView=(ChartView2) headview.findViewById(R.id.chart_view);
        // Looked up in the activity layout, not in the header, unlike the other widgets here.
        btn_dial=(Button) findViewById(R.id.btn_dial);
        
        
        
        btn_dial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.E("qqq-----"+phone_num);
				startActivity(new Intent( Intent.ACTION_DIAL,Uri.parse("tel:"+phone_num)));
			}
		});
        
        // Until the list response installs a RankingListAdapter, only the header is shown.
        mListView.setAdapter(null);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// mDatas is null before the first list response; getData replaces it with a
				// freshly parsed list anyway.
				if (mDatas != null) {
					mDatas.clear();
				}
				getData();
			}
		});
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(MyDistributorActivity.class);
			}
		});
        // One dialog covers both requests, and whichever callback runs first dismisses it.
        showLoadingDialog("加载中，请稍候...");
        getMyRankInfo();
        getData();
    }
    
    /**
	 * 获取排行数据 
	 */
	private void getData(){
		QHttpClient.PostConnection(mContext, Qurl.paiming, "act=list", new QHttpClient.ConnectionHandler() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				dismissLoadingDialog();
				// A status of 0 counts as failure. The refresh indicator is still stopped so the
				// user can pull again.
				if(jsonObject.optInt("status")==0){
					showCustomToast("网络异常，请检查网络");
					mListView.onRefreshComplete();
				}else{
					((TextView) headview.findViewById(R.id.tv_all_user_income)).setText(Utils.getPrice2(jsonObject.optDouble("AllUserIncome"))+"元");
					phone_num=jsonObject.optString("phone_num");
					btn_dial.setText("官方服务咨询热线：  "+phone_num);
					
					// Parsing the chart data separately means a missing or malformed "alluser"
					// array only skips the chart; the rows below are still parsed.
					try {
						ArrayList<AllUser> mlist=new ArrayList<AllUser>();
						JSONArray jsarr=jsonObject.getJSONArray("alluser");
						for (int i = 0; i < jsarr.length(); i++) {
							mlist.add(new AllUser(jsarr.getJSONObject(i)));
						}
						mChartView.setInfo(mlist);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// A new adapter is built on each response, so a refresh replaces the rows
					// instead of appending to them.
					mDatas = RankingItemBean.parse(jsonObject.optString("content"));
			        mAdapter = new RankingListAdapter(mDatas,mContext); 
			        mListView.setAdapter(mAdapter);
			        mListView.onRefreshComplete();
				}
			}
			
			@Override
			public void onFailure() {
				dismissLoadingDialog();
				showCustomToast("网络异常，请检查网络");
				mListView.onRefreshComplete();
			}
		});
	}
	
	
	private void getMyRankInfo() {
		QHttpClient.PostConnection(mContext, Qurl.paiming, "act=info", new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				dismissLoadingDialog();
				if(jsonObject.optInt("status")==0){
					showCustomToast("网络异常，请检查网络");
				}else{
					JSONObject myRank = jsonObject.optJSONObject("content");
					TextView tv_rank = (TextView) headview.findViewById(R.id.tv_rank);
					TextView tv_name = (TextView) headview.findViewById(R.id.tv_name);
					TextView tv_income = (TextView) headview.findViewById(R.id.tv_income);
					TextView tv_ordernum = (TextView) headview.findViewById(R.id.tv_ordernum);
					tv_name.setText(myRank.optString("customer_name"));
					// Concatenating with "" makes the rank text; passing the int itself to setText
					// would be read as a string resource id.
					tv_rank.setText(myRank.optInt("paiming")+"");
					tv_income.setText(myRank.optString("money"));
					tv_ordernum.setText(myRank.optString("order_num")+"人");
				}
			}

			@Override
			public void onFailure() {
				dismissLoadingDialog();
				showCustomToast("网络异常，请检查网络");
			}
		});
	}
}
