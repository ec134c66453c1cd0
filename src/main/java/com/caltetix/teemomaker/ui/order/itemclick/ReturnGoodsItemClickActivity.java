/*
 * Shows the details of one order in a return flow and lets the buyer delete it once the return has
 * ended. init binds the views, sizes the thumbnails, shows a loading dialog and calls get, which
 * reads the order title from the intent and asks OrderPresenter for the order's items. The
 * response fills shared text views, adds one thumbnail per item and picks one of three status
 * panels from the is_pay_change intent extra. The first item's order also triggers getExpressInfo,
 * which fills the tracking list. Deleting goes through a bottom confirmation dialog whose buttons
 * reuse the activity's onClick, then through deleteOrder.
 */
package com.caltetix.teemomaker.ui.order.itemclick;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.widget.MyListView;
import com.caltetix.teemomaker.ui.order.ExpressAdapter;
import com.caltetix.teemomaker.ui.order.goodslist.GoodsListActivity;
import com.caltetix.teemomaker.ui.order.info.OrderItemInfo;
import com.caltetix.teemomaker.ui.order.presenter.OrderInterface;
import com.caltetix.teemomaker.ui.order.presenter.OrderPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ReturnGoodsItemClickActivity extends BaseActivity implements View.OnClickListener{
	private ExpressAdapter adapter;
	private MyListView lvExpressInfo;
	/**
	 * Side of each square goods thumbnail in pixels, set in init before get builds LayoutParams
	 * from it; a 1080-pixel-wide screen gives 216.
	 */
	private int width;
	/**
	 * Starts empty for the adapter, then is replaced by the detail response and later sent whole
	 * to GoodsListActivity as an intent extra.
	 */
	private ArrayList<OrderItemInfo> list;
	/**
	 * Read in get and reused by deleteOrder, so a delete always targets the order that was loaded.
	 */
	private String order_title;
	/**
	 * Return status from the intent. Only "已退货" and "拒绝退货" are matched; any other value shows the
	 * processing panel.
	 */
	private String is_pay_change;
	private TextView tv_express_num;
	private TextView tv_tui_time_success;
	private TextView tv_tui_time_failure;
	private TextView tv_express_status;
	private LinearLayout linear;
	private LinearLayout linearProcessing;
	private LinearLayout linearRefuse;
	private LinearLayout linearSuccess;
	private Button btnDelOrder;
	/**
	 * Built on the first delete click and then reused for every later click.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_goods_item_click);
		init();
	}
	/**
	 * Views must be bound and width set before get runs, since the response callback writes to
	 * them and sizes thumbnails with width.
	 */
	private void init() {
		((TextView) findViewById(R.id.tv_left)).setText("订单详情");
		is_pay_change = getIntent().getStringExtra("is_pay_change");
		linearProcessing = (LinearLayout) findViewById(R.id.linear_processing);
		linearRefuse = (LinearLayout) findViewById(R.id.linear_refuse);
		linearSuccess = (LinearLayout) findViewById(R.id.linear_success);
		btnDelOrder = (Button) findViewById(R.id.btn_del_order);
		btnDelOrder.setOnClickListener(this);
		tv_tui_time_success = (TextView) findViewById(R.id.tv_tui_time_success);
		tv_tui_time_failure = (TextView) findViewById(R.id.tv_tui_time_failure);
		tv_express_num = (TextView) findViewById(R.id.tv_express_num);
		tv_express_status = (TextView) findViewById(R.id.tv_express_status);
		linear = (LinearLayout) findViewById(R.id.linear);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// goods thumbnails are a fifth of the screen width
		width = dm.widthPixels / 5;
		findViewById(R.id.relative).setOnClickListener(this);
		lvExpressInfo = (MyListView) findViewById(R.id.lv_express_info);
		list = new ArrayList<>();
		// The adapter keeps the initial empty list, so the later reassignment of list in get does
		// not change it. It is filled only by adapter.add with tracking records.
		adapter = new ExpressAdapter(mContext, list);
		lvExpressInfo.setAdapter(adapter);
		// Dismissed in the onComplete callback of the request that get starts.
		showLoadingDialog("加载中，请稍候...");
		get();
	}
	private void get() {
		order_title = getIntent().getStringExtra("order_title");
		OrderPresenter.getOrderItemDetail(mContext, order_title, new OrderInterface.OrderItemRequest() {
			
			@Override
			public void onSuccess(int code, List<OrderItemInfo> data, LatLng latLng, String... toast) {
				// Clears old thumbnails so a repeated response does not stack a second row of
				// images.
				linear.removeAllViews();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width);
				// The cast needs the presenter to deliver an ArrayList, because onClick later puts
				// this field into an intent.
				list = (ArrayList<OrderItemInfo>) data;
 				// All items write into the same shared text views, so the last item's values are
 				// the ones left showing. Each item still adds its own thumbnail; the first also
 				// starts the order's express lookup.
 				for (int i = 0; i < list.size() ; i++) {
 					OrderItemInfo info = list.get(i);
 					((TextView) findViewById(R.id.tv_contact_name)).setText("收货人："+info.getContact_name());
 					((TextView) findViewById(R.id.tv_phone_num)).setText(info.getPhone_num());
 					((TextView) findViewById(R.id.tv_address)).setText(info.getAddress());
 					((TextView) findViewById(R.id.tv_total_number)).setText("X"+info.getTotal_number());
 					((TextView) findViewById(R.id.tv_total_price)).setText(Utils.getPrice1(Double.valueOf(info.getTotal_price())));
 					((TextView) findViewById(R.id.tv_postmoney)).setText(Utils.getPrice1(info.getPostMoney()));
 					((TextView) findViewById(R.id.tv_real_pay)).setText(Utils.getPrice1(Double.valueOf(info.getActual_pay_money())));
 					((TextView) findViewById(R.id.tv_tui_kuan)).setText(Utils.getPrice1(Double.valueOf(info.getActual_pay_money())));
 					((TextView) findViewById(R.id.tv_order_title)).setText("订单编号："+info.getOrder_title());
 					((TextView) findViewById(R.id.tv_create_time)).setText("下单时间："+info.getCreate_time());
 					((TextView) findViewById(R.id.tv_pay_method)).setText("支付方式："+info.getPay_method());
 					// The tracking number line shows only for a non-null, non-empty number;
 					// otherwise it is removed from the layout.
 					if (info.getWuliu_num() != null && !info.getWuliu_num().equals("")) {
 						setVisible(tv_express_num);
 						tv_express_num.setText("顺丰快递单号："+info.getWuliu_num());
					} else {
						setGone(tv_express_num);
					}
 					((TextView) findViewById(R.id.tv_shen_qing_tui)).setText("申请退货时间："+info.getBack_create_time());
 					if (is_pay_change.equals("已退货")) {
 						tv_tui_time_success.setVisibility(View.VISIBLE);
 						tv_tui_time_success.setText("成功退货时间："+info.getBack_confirm_time());
					}else {
						tv_tui_time_success.setVisibility(View.GONE);
					}
 					if (is_pay_change.equals("拒绝退货")) {
 						tv_tui_time_failure.setVisibility(View.VISIBLE);
 						tv_tui_time_failure.setText("退货被拒时间："+info.getBack_confirm_time());
					}else {
						tv_tui_time_failure.setVisibility(View.GONE);
					}
 					if (i < list.size()) {
						ImageView images = new ImageView(mContext);
						images.setScaleType(ImageView.ScaleType.CENTER_CROP);
						linear.addView(images ,params);
						ImageLoader.getInstance().displayImage(info.getPicurl(), images);
					}
					// Success and refusal each show their own panel and show the delete button
					// only when is_buyer is "1". Any other status shows the processing panel and
					// always hides the button.
					if (is_pay_change.equals("已退货")) {
						setGone(linearProcessing,linearRefuse);
						setVisible(linearSuccess);
						if (info.getIs_buyer().equals("1")) {
							setVisible(btnDelOrder);
						} else {
							setGone(btnDelOrder);
						}
						Utils.E("is_buyer = " + info.getIs_buyer());
					} else if (is_pay_change.equals("拒绝退货")) {
						setGone(linearProcessing,linearSuccess);
						setVisible(linearRefuse);
						if (info.getIs_buyer().equals("1")) {
							setVisible(btnDelOrder);
						} else {
							setGone(btnDelOrder);
						}
						Utils.E("is_buyer = " + info.getIs_buyer());
					} else {
						setGone(linearRefuse,linearSuccess);
						setVisible(linearProcessing);
						btnDelOrder.setVisibility(View.GONE);
					}
					// Tracking belongs to the order, so it is requested once, with the first item.
					if (i == 0) getExpressInfo(info.getOrder());
 				}
			}
			
			@Override
			public void onFailure(int code, String info) {
				// The server's message is shown as a toast and the views stay as laid out.
				showCustomToast(info);
			}
			
			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}
		});
	}
	
	/**
	 * On code 1 the data is a list of tracking records; on any other code it is a String message
	 * shown as the status.
	 */
	private void getExpressInfo(String order) {
		OrderPresenter.getExpressInfo(mContext,order, new OrderInterface.ExpressRequest() {
			
			@Override
			public void onSuccess(int code, Object data) {
				if (code == 1) {
					List<OrderItemInfo> expressInfos = (List<OrderItemInfo>) data;
					// Appends the records as rows of the tracking list view.
					adapter.add(expressInfos);
					// Each record overwrites the same header views, so the last record's carrier,
					// number and image stay. An empty list leaves the status text as it was.
					for (int i = 0; i < expressInfos.size() ; i++) {
						OrderItemInfo info = expressInfos.get(i);
						((TextView) findViewById(R.id.tv_express_name)).setText(info.getCom());
						((TextView) findViewById(R.id.tv_express_no)).setText("运单编号："+info.getNu());
						ImageLoader.getInstance().displayImage(info.getExpress_picurl(), (ImageView) findViewById(R.id.iv_express));
						tv_express_status.setText("签收成功");
					}
				}else {
					// Concatenating with an empty string turns a null message into the text "null"
					// rather than failing in setText.
					String str = (String) data;
					tv_express_status.setText(str+"");
				}
			}
			
			@Override
			public void onFailure(int code, String info) {
				showCustomToast(info);
			}
		});
	}
	/**
	 * Handles both the activity's views and the dialog's buttons: btn1 confirms the delete and
	 * btn2 only closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative:
			Intent intent = new Intent(mContext, GoodsListActivity.class);
			intent.putExtra("list", list);
			startActivity(intent);
			break;
		case R.id.btn_del_order:
			delOrder("订单删除后将无法恢复");
			break;
		case R.id.btn1:
			deleteOrder();
			// The dialog closes at once while the delete request runs on; the activity finishes
			// later, on success.
			dialog.cancel();
		break;
		case R.id.btn2:
			dialog.cancel();
		break;
		default:
			break;
		}
	}
	
	/**
	 * The text is applied only when the dialog is first built, so a later call with different text
	 * still shows the first text.
	 */
	private void delOrder(String text) {
		if (dialog == null) {
			dialog = new Dialog(mContext);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_common);
			((TextView) dialog.findViewById(R.id.title)).setText(text);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);
			
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// Stretches the dialog across the screen and pins it to the bottom edge.
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			window.setAttributes(params);
		}
		dialog.show();
	}

	private void deleteOrder() {
		// Sends operation code 3 with the loaded order title. On success the activity finishes; on
		// failure the server's message is shown and the screen stays open.
		OrderPresenter.operateOrder(mContext, 3, order_title, new OrderInterface.OrderItemRequest() {
			
			@Override
			public void onSuccess(int code, List<OrderItemInfo> data, LatLng latLng, String... toast) {
				finish();
			}
			
			@Override
			public void onFailure(int code, String info) {
				showCustomToast(info);
			}
			
			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}
		});
	}
	
}
