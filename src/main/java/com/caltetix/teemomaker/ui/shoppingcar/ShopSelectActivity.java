/*
 * Lists the pick-up shops fetched through CarListPresenter.getShopList and returns the tapped one
 * to the calling page. onCreate reads the currently chosen contact_id, attaches ShopAdapter to the
 * list and starts the request. The success callback replaces mList, and the adapter, which reads
 * mList directly, redraws from it. A tap turns the chosen AddressInfo into a result intent via
 * toResult and closes the page.
 */
package com.caltetix.teemomaker.ui.shoppingcar;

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
import com.caltetix.teemomaker.ui.address.AddressInfo;
import com.caltetix.teemomaker.ui.shoppingcar.presenter.CarListInterface;
import com.caltetix.teemomaker.ui.shoppingcar.presenter.CarListPresenter;

import java.util.ArrayList;

/**
 * 选自提门店：点一家门店，以结果 1 把它的负责人与地址（from="shop"）交回 SureOrderActivity。
 * "contact_id" 是当前已选的那家，带勾显示。
 */
public class ShopSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Starts empty, so the adapter reports zero rows before the request returns. It is replaced,
	 * not appended to, on success.
	 */
	private ArrayList<AddressInfo> mList = new ArrayList<AddressInfo>();
	private ShopAdapter mAdapter;
	private TextView tv_empty;
	/**
	 * The shop id read from the intent. When the extra is absent it stays null and no row is
	 * checked.
	 */
	private String mContactId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_select);
		((TextView) findViewById(R.id.tv_title)).setText("选择自提门店");
		mContactId = getIntent().getStringExtra("contact_id");
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		ListView lv_shop = (ListView) findViewById(R.id.lv_shop);
		mAdapter = new ShopAdapter();
		lv_shop.setAdapter(mAdapter);
		lv_shop.setOnItemClickListener(this);
		getShopList();
	}

	private void getShopList() {
		// The loading dialog is closed in onComplete, which the presenter calls on success, server
		// failure and network failure alike.
		showLoadingDialog("请稍后...");
		CarListPresenter.getShopList(mContext, new CarListInterface.CarListRequest() {
			@Override
			public void onSuccess(int code, Object... obj) {
				// obj[0] is the ArrayList<AddressInfo> built by getShopList. The cast is
				// unchecked.
				mList = (ArrayList<AddressInfo>) obj[0];
				mAdapter.notifyDataSetChanged();
				// The empty label is shown only when a successful reply held zero shops. On
				// failure it keeps its previous state.
				tv_empty.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mList directly, matching getItem and getItemId, which both use the list
		// position.
		setResult(1, mList.get(position).toResult("shop"));
		finish();
	}

	private class ShopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public AddressInfo getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so every field, including the check mark, is set again below
				// on each call to keep an old shop from showing.
				convertView = getLayoutInflater().inflate(R.layout.item_shop_select, parent, false);
			}
			// A shop is checked when its contact_id equals the one passed in. The address text is
			// the street address followed directly by the area name, with no separator.
			AddressInfo shop = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(shop.name);
			((TextView) convertView.findViewById(R.id.tv_contact)).setText("负责人：" + shop.contact_name);
			((TextView) convertView.findViewById(R.id.tv_phone)).setText(shop.phone_num);
			((TextView) convertView.findViewById(R.id.tv_address)).setText(shop.address + shop.area_name);
			((ImageView) convertView.findViewById(R.id.iv_check)).setImageResource(
					shop.contact_id.equals(mContactId) ? R.drawable.cb_check : R.drawable.cb_uncheck);
			return convertView;
		}
	}
}
