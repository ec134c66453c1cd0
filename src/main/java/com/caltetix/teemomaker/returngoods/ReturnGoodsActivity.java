/*
 * Screen for asking to return an order. It reads the order title and paid amount from the
 * launching Intent and shows the amount. The user picks one of six fixed reasons from a chooser
 * dialog, which fills tv_reason, and may add free text. Submitting posts type=7 with these values
 * to the order-list endpoint. On status 1 the screen sets result 1 and closes so the caller can
 * react.
 */
package com.caltetix.teemomaker.returngoods;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.DialogUtil;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退货原因界面
 */
public class ReturnGoodsActivity extends BaseActivity implements View.OnClickListener{
	private String order_title = new String();
	private Dialog dialog;
	private TextView tv_reason,et_says, tv_price;
	private Double realPay;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_goods);
		init();
		
	}
	
	private void init(){
		order_title=getIntent().getStringExtra("order_title");
		this.findViewById(R.id.tv_back).setOnClickListener(this);
		// When the Intent has no realPay extra, the amount falls back to 0.
		realPay=getIntent().getDoubleExtra("realPay", 0);
		tv_price=findViewById(R.id.tv_price);
		tv_price.setText(Utils.getPrice1(realPay));
		tv_reason = findViewById(R.id.tv_reason);
		this.findViewById(R.id.lt_reason).setOnClickListener(this);
		// The dialog is built once here, after tv_reason is found, because its selection callback
		// writes into tv_reason and the lt_reason click only shows this prebuilt dialog.
		getDialog();
		et_says=findViewById(R.id.et_says);
		this.findViewById(R.id.btn_modify).setOnClickListener(this);
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify:
			ReturnGoods();
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.lt_reason:
			dialog.show();
			break;
		default:
			break;
		}
	}
	
	private void getDialog(){
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<>();
		map.put("name", "商品破损");
		items.add(map);
		HashMap<String, String> map1 = new HashMap<>();
		map1.put("name", "商品错发");
		items.add(map1);
		HashMap<String, String> map2 = new HashMap<>();
		map2.put("name", "商品需要维修");
		items.add(map2);
		HashMap<String, String> map3 = new HashMap<>();
		map3.put("name", "收到商品不符");
		items.add(map3);
		HashMap<String, String> map4 = new HashMap<>();
		map4.put("name", "我不需要了");
		items.add(map4);
		HashMap<String, String> map5 = new HashMap<>();
		map5.put("name", "商品质量问题");
		items.add(map5);
		dialog = DialogUtil.showChooseAlert(mContext, items, new DialogUtil.OnChangeItem() {
			@Override
			public void onClick(HashMap<String, String> item) {
				tv_reason.setText(item.get("name"));
			}
		});
	}
	
	 public void ReturnGoods(){
		 String reason=tv_reason.getText().toString().trim();
		 String other=et_says.getText().toString().trim();
		 // The reason text is trimmed, so a blank field stops the request with a toast and no
		 // network call is made.
		 if(reason .equals("")){
			 showCustomToast("请选择退货原因");
         }else {
			 // The free-text remark is URI-encoded before it is put into the form body.
			 QHttpClient.PostConnection(mContext, Qurl.orderlist, "type=7&order_title="+order_title+"&reason="+reason+"&other="+Uri.encode(other), new QHttpClient.ConnectionHandler() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					try {
						// The server's content text is shown whatever the status, but only status
						// 1 sets result 1 and closes the screen. A reply missing content throws
						// before the status check, so the screen stays open without a message.
						showCustomToast(jsonObject.getString("content"));
						if(jsonObject.getInt("status")==1) {
							setResult(1);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure() {
					showCustomToast("网络异常，请稍后再试");
					
				}
			});
         }
	 }
	 
}
