/*
 * Shows overall earnings statistics. onCreate binds six stat TextViews and attaches a
 * PopWindowUtils popup to the title bar. It then requests Qurl.all_shouyi and fills the views from
 * the reply's "content" object. Total earnings and ranking are read from Session instead of the
 * network, so they appear right away while the request is still running.
 */
package com.caltetix.teemomaker.ui.mylibrary.income;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.Session;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.ui.mylibrary.record.PopWindowUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AllIncomeAcitivity extends BaseActivity {

	private TextView iv_title_right;
	private RelativeLayout title_layout;
	private PopWindowUtils pop;
	TextView tv_zhifuzhuanhualv, tv_allgoodsnum, tv_zhifuordernum,
			tv_fangwennum, tv_ordernum,tv_alllirun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_income);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		iv_title_right = (TextView) findViewById(R.id.iv_title_right);
		pop = new PopWindowUtils(this);
		pop.setProvity(iv_title_right, title_layout);
		tv_zhifuzhuanhualv = (TextView) findViewById(R.id.tv_zhifuzhuanhualv);
		tv_allgoodsnum = (TextView) findViewById(R.id.tv_allgoodsnum);
		tv_zhifuordernum = (TextView) findViewById(R.id.tv_zhifuordernum);
		tv_fangwennum = (TextView) findViewById(R.id.tv_fangwennum);
		tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
		tv_alllirun = (TextView) findViewById(R.id.tv_alllirun);
		// The request is asynchronous, so setPaiming fills the Session-based values before the
		// statistics arrive.
		getAllIncome();
		setPaiming();
	}

	/**
	 * 设置当前排名
	 */
	private void setPaiming() {
		// These values come from the stored session, not from the all_shouyi reply.
		Session session = Session.get(this);
		((TextView) findViewById(R.id.tv_total_shouyi)).setText(session
				.getMoney());
		((TextView) findViewById(R.id.tv_paiming)).setText(session
				.getPaiming());
	}

	/**
	 * 获取全部收益
	 */
	private void getAllIncome() {
		QHttpClient.PostConnection(mContext, Qurl.all_shouyi, "",
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {

							JSONObject object = jsonObject
									.getJSONObject("content");
							// Only alllirun is read as a number and formatted with
							// Utils.getPrice2; the other fields are shown as the server sends
							// them. A missing key throws at that point, and views filled before it
							// keep their new text.
							tv_alllirun.setText(Utils.getPrice2(object.getDouble("alllirun")));
							tv_fangwennum.setText(object.getString("fangwennum"));
							tv_zhifuzhuanhualv.setText(object.getString("zhifuzhuanhualv"));
							tv_zhifuordernum.setText(object.getString("zhifuordernum"));
							tv_ordernum.setText(object.getString("ordernum"));
							tv_allgoodsnum.setText(object.getString("allgoodsnum"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// On failure the statistic views keep their layout defaults and no message is
					// shown.
					@Override
					public void onFailure() {
					}
				});

	}
}
