/*
 * Shows the cart fetched by CarListPresenter.getCarList and lets each line be edited, deleted,
 * opened or checked out. The list reloads in onResume and again after operate sees the server
 * accept an edit or delete. Tapping a row fills the single ShopcarProductSpecDialog with that
 * line, and its sure callback posts an edit. The picture, buy and delete buttons of every row
 * share mRowClickListener, which finds its line from the position kept in the view's tag, so
 * getView must set those tags on each bind.
 */
package com.caltetix.teemomaker.ui.shoppingcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.DialogUtil;
import com.caltetix.teemomaker.presenter.Function;
import com.caltetix.teemomaker.ui.product.ProductDetail2;
import com.caltetix.teemomaker.ui.shoppingcar.presenter.CarListInterface;
import com.caltetix.teemomaker.ui.shoppingcar.presenter.CarListPresenter;
import com.caltetix.teemomaker.ui.shoppingcar.presenter.ShopcarProductSpecDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 购物车：列出服务器上的各项；点一项改规格与数量，可删除，"结算"把这一项带进 SureOrderActivity。
 * 从这里打开的页面都带 fromCar=true，它们的 goShoppingCar 就只是回到这里。
 */
public class ShoppingCarActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView lv_car;
	private TextView tv_empty;
	private CarAdapter mAdapter;
	/**
	 * One dialog instance serves every row. setCart and init refill it before each show.
	 */
	private ShopcarProductSpecDialog mSpecDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_car);
		((TextView) findViewById(R.id.tv_title)).setText("购物车");
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_car = (ListView) findViewById(R.id.lv_car);
		mAdapter = new CarAdapter();
		lv_car.setAdapter(mAdapter);
		lv_car.setOnItemClickListener(this);
		// Editable mode, so the dialog shows the plus and minus buttons and enables the spec
		// choices.
		mSpecDialog = new ShopcarProductSpecDialog(mContext, new ShopcarProductSpecDialog.onShopProductSpecListener() {
			@Override
			public void sure(String goodsAttrId, int num, String cartid, String aid) {
				// Builds the edit request. For example, cart 12, spec 7 and 3 pieces give
				// act=edit&cartid=12&goods_attr_id=7&num=3.
				operate("act=edit&cartid=" + cartid + "&goods_attr_id=" + goodsAttrId + "&num=" + num);
			}
		}, true);
	}

	/** Reloaded on every return, so lines ordered or changed elsewhere are up to date. */
	@Override
	protected void onResume() {
		super.onResume();
		getCarList();
	}

	private void getCarList() {
		showLoadingDialog("请稍后...");
		CarListPresenter.getCarList(mContext, new CarListInterface.CarListRequest() {
			@Override
			public void onSuccess(int code, Object... obj) {
				// Replaces the adapter's list with the new ArrayList<ShoppingCarInfo> from obj[0]
				// before asking it to redraw.
				mAdapter.mList = (ArrayList<ShoppingCarInfo>) obj[0];
				mAdapter.notifyDataSetChanged();
				// The empty label appears only on a successful reply with no lines. A failed load
				// leaves it as it was.
				tv_empty.setVisibility(mAdapter.mList.size() == 0 ? View.VISIBLE : View.GONE);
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

	/** Edits or deletes a line, then reloads the list when the server agrees. */
	private void operate(String params) {
		showLoadingDialog("请稍后...");
		CarListPresenter.operateCar(mContext, params, new Function.StateRequest() {
			@Override
			public void onComplete(int status, String info) {
				// The toast shows the server's info, or the network message, whatever the status.
				// A reload opens its own loading dialog afterwards.
				dismissLoadingDialog();
				showCustomToast(info);
				if (status == 1) {
					getCarList();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ShoppingCarInfo info = mAdapter.getItem(position);
		// setCart must come before init, because init checks the spec whose goods_attr_id matches
		// the one set here.
		mSpecDialog.setCart(info.getCartid(), info.getGoods_attr_id());
		mSpecDialog.init(info.getAid(), info.getTitle(), info.getProductImgUrl(), info.getSinglePrice(),
				"" + info.getNum(), info.getGuige());
		mSpecDialog.show();
	}

	private View.OnClickListener mRowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the row position set in getView. It is read at click time, so it refers
			// to the line currently bound to this recycled view.
			final ShoppingCarInfo info = mAdapter.getItem((Integer) v.getTag());
			Intent intent = new Intent();
			intent.putExtra("fromCar", true);
			switch (v.getId()) {
			case R.id.iv_pic:
				intent.setClass(mContext, ProductDetail2.class);
				intent.putExtra("aid", info.getAid());
				startActivity(intent);
				break;
			case R.id.btn_buy:
				// Checkout carries only this line. For example, aid 5, quantity 2 and spec 9 give
				// the id "5||2||9".
				intent.setClass(mContext, SureOrderActivity.class);
				// the same "aid||数量||goods_attr_id" that ProductDetail2's buy-now sends
				intent.putExtra("id", info.getAid() + "||" + info.getNum() + "||" + info.getGoods_attr_id());
				intent.putExtra("aid", info.getAid());
				intent.putExtra("goods_attr_id", info.getGoods_attr_id());
				startActivity(intent);
				break;
			case R.id.btn_delete:
				// Deletion waits for the confirm alert. The final info captured above still names
				// the same line when the alert is answered.
				DialogUtil.showConfirmAlert(mContext, new DialogUtil.OnAlertSelectId() {
					@Override
					public void onClick(View v) {
						operate("act=delete&cartid=" + info.getCartid());
					}
				});
				break;
			default:
				break;
			}
		}
	};

	private class CarAdapter extends BaseAdapter {
		/**
		 * Read and replaced directly by getCarList. It starts empty, so getCount is 0 before the
		 * first load.
		 */
		ArrayList<ShoppingCarInfo> mList = new ArrayList<ShoppingCarInfo>();

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public ShoppingCarInfo getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_shopping_car, parent, false);
				// Listeners are attached only when a row view is first inflated. Recycled views
				// keep them.
				convertView.findViewById(R.id.iv_pic).setOnClickListener(mRowClickListener);
				convertView.findViewById(R.id.btn_buy).setOnClickListener(mRowClickListener);
				convertView.findViewById(R.id.btn_delete).setOnClickListener(mRowClickListener);
			}
			ShoppingCarInfo info = getItem(position);
			ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			ImageLoader.getInstance().displayImage(info.getProductImgUrl(), iv_pic);
			((TextView) convertView.findViewById(R.id.tv_subject)).setText(info.getTitle());
			((TextView) convertView.findViewById(R.id.tv_spec)).setText(info.getGoods_attr());
			((TextView) convertView.findViewById(R.id.tv_price)).setText("¥" + Utils.getPrice1(info.getSinglePrice()));
			((TextView) convertView.findViewById(R.id.tv_num)).setText("X" + info.getNum());
			// Tags are refreshed on every bind, so a recycled view's buttons act on the line now
			// shown.
			iv_pic.setTag(position);
			convertView.findViewById(R.id.btn_buy).setTag(position);
			convertView.findViewById(R.id.btn_delete).setTag(position);
			return convertView;
		}
	}
}
