/*
 * Shows the delivery details for one shipment, whose number arrives as the wuliu_num extra.
 * Start-up binds the views, shows the cart icon and at once requests the delivery data through
 * OrderPresenter using that number. A failed request shows the returned message as a toast. The
 * cart icon opens the shopping cart without closing this screen, and the confirm button shows an
 * alert for marking the parcel as received.
 */
package com.caltetix.teemomaker.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.util.DialogUtil;
import com.caltetix.teemomaker.ui.order.presenter.OrderInterface;
import com.caltetix.teemomaker.ui.order.presenter.OrderPresenter;
import com.caltetix.teemomaker.ui.shoppingcar.ShoppingCarActivity;

/**
 * 物流信息
 */
public class ExpressInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tvLeft;// 标题
	private ImageView ivShoppingCar;
	
	private String wuliu_num = new String();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_info);
		init();
	}

	private void init() {
		// Replaces the empty default; it is null if the extra is absent, and that value goes to
		// the request unchanged.
		wuliu_num=getIntent().getStringExtra("wuliu_num");
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvLeft.setText("订单详情");
		ivShoppingCar = (ImageView) findViewById(R.id.iv_shopping_car);
		ivShoppingCar.setVisibility(View.VISIBLE);
		ivShoppingCar.setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.relative_scan_qr_code).setOnClickListener(this);
		// The request starts only after all listeners are attached, as the last step of init.
		getExpressInfo();
	}
	
	/**
	 * 获取物流信息
	 */
	private void getExpressInfo(){
		OrderPresenter.getExpressInfo(mContext, wuliu_num, new OrderInterface.ExpressRequest() {
			
			@Override
			public void onSuccess(int code, Object obj) {
				
			}
			
			@Override
			public void onFailure(int code, String info) {
				showCustomToast(info);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shopping_car:// 购物车
			startActivity(new Intent(mContext, ShoppingCarActivity.class));
			// This screen is not finished, so Back from the cart returns here.
			break;
		case R.id.btn_confirm:// 确认已签收
			confirm();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 确认已签收
	 */
	private void confirm(){

		DialogUtil.showConfirmAlert(this, new DialogUtil.OnAlertSelectId() {

			@Override
			public void onClick(View v) {
				
			}
		});
		
	}
}
