/*
 * Shows the trade-success screen with two ways out: back to MainActivity, or on to the order view.
 * The order_title extra read at start-up is its only state, and it is passed on unchanged when the
 * user chooses to view the order. Both ways out finish this screen, so Back does not return to it.
 */
package com.caltetix.teemomaker.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.ui.MainActivity;
import com.caltetix.teemomaker.ui.order.itemclick.ConfirmItemClickActivity;

public class DealSuccessActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvTitle;
	
	private String order_title = new String();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_success);
		init();
	}

	private void init() {
		// If the starting intent has no order_title, getStringExtra gives null in place of the
		// empty default, and look() passes that null on.
		order_title=getIntent().getStringExtra("order_title");
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("交易成功");
		findViewById(R.id.btn_return_home_page).setOnClickListener(this);
		findViewById(R.id.btn_look_order).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return_home_page:// 返回首页
			startActivity(new Intent(mContext, MainActivity.class));
			finish();
			break;
		case R.id.btn_look_order:// 查看订单
			look();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 查看订单
	 */
	private void look(){
		Intent intent=new Intent(mContext, ConfirmItemClickActivity.class);
		intent.putExtra("order_title", order_title);
		startActivity(intent);
		finish();
		
	}
}
