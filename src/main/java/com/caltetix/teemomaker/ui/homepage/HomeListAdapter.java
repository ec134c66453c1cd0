/*
 * Feeds a list view with product rows showing an image, name, reference profit, market price and
 * supply price, each with a buy and a sold button. getView binds the row and stores its position
 * as the tag of both buttons, which the shared listeners read back. The sold button posts the
 * product straight to the server. The buy button opens a spec dialog kept in SpecDialog, whose
 * callbacks open the cart, add to the cart or post a buy-now. The cart count is fetched when that
 * dialog opens and after a successful add, and it goes both to the dialog and to the
 * CarContListener given to the constructor.
 */
package com.caltetix.teemomaker.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.Session;
import com.caltetix.teemomaker.common.FlippingLoadingDialog;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.model.Product;
import com.caltetix.teemomaker.presenter.Function;
import com.caltetix.teemomaker.presenter.GetUpdateInfoPresenter;
import com.caltetix.teemomaker.presenter.ProductPresenter;
import com.caltetix.teemomaker.ui.CarContListener;
import com.caltetix.teemomaker.ui.login.LoginActivity;
import com.caltetix.teemomaker.ui.product.ProductSpecDialog;
import com.caltetix.teemomaker.ui.shoppingcar.ShoppingCarActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeListAdapter extends BaseAdapter {
	protected FlippingLoadingDialog mLoadingDialog;
	private Context mContext;
	private List<Product> myList;
	private LayoutInflater mInflater;

	/**
	 * Receives every fetched cart count and is called without a null check, so the constructor
	 * needs a non-null listener.
	 */
	CarContListener mCarContListener;

	public HomeListAdapter(Context context, CarContListener mCarContListener) {
		mLoadingDialog = new FlippingLoadingDialog(context, "请求提交中");
		mContext = context;
		myList = new ArrayList<Product>();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mCarContListener = mCarContListener;
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Product getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int id) {
		// Every row reports id 0; rows are identified by position through the button tags.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder tag = null;
		// A new row looks up its views once and keeps them in a holder; a recycled row takes the
		// holder back from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.product_item, null);
			tag = new ViewHolder();
			tag.iv_picurl = (ImageView) convertView.findViewById(R.id.iv_picurl);
			// Starting the tag at "" gives the first comparison below a non-null tag to call
			// equals on.
			tag.iv_picurl.setTag("");
			tag.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tag.tv_profits = (TextView) convertView.findViewById(R.id.tv_profits);
			tag.v_buy = convertView.findViewById(R.id.v_buy);
			tag.v_sold = convertView.findViewById(R.id.v_sold);
			tag.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			tag.tv_supply = (TextView) convertView.findViewById(R.id.tv_supply);
			convertView.setTag(tag);
		} else {
			tag = (ViewHolder) convertView.getTag();
		}
		Product product = getItem(position);
		// The tag holds the URL last requested for this view, so a recycled row with the same
		// picture is not reloaded, while a new URL first blanks the view so the previous product's
		// image does not show during the load.
		if (!tag.iv_picurl.getTag().equals(product.Picurl)) {
			tag.iv_picurl.setTag(product.Picurl);
			tag.iv_picurl.setImageResource(R.color.transparent);
			ImageLoader.getInstance().displayImage(product.Picurl, tag.iv_picurl);
		}

		// The position is autoboxed to Integer and rewritten on each bind because the row may now
		// show another product; both listeners cast it back.
		tag.v_sold.setTag(position);
		tag.v_sold.setOnClickListener(soldClickListener);
		tag.v_buy.setTag(position);
		tag.v_buy.setOnClickListener(buyClickListener);
		tag.tv_name.setText(product.Name);
		// Profits is concatenated as it is, while both prices are formatted by Utils.getPrice1,
		// Price after conversion with doubleValue.
		tag.tv_profits.setText("参考利润：¥" + product.Profits);
		tag.tv_price.setText("市场价：" + Utils.getPrice1(product.MarketPrice));
		tag.tv_supply.setText("供货价：" + Utils.getPrice1(product.Price.doubleValue()));

		return convertView;
	}

	class ViewHolder {
		private ImageView iv_picurl;
		private TextView tv_name;
		private TextView tv_profits;
		private TextView tv_price;
		private TextView tv_supply;
		private View v_buy;
		private View v_sold;
	}

	/**
	 * Posts aid and shopid as a form body. Both callbacks dismiss the loading dialog; on success
	 * the server's info text is toasted, and a missing info field is only logged.
	 */
	private void addmyproduct(String id, String shop_id) {
		showLoadingDialog("请稍候");
		QHttpClient.PostConnection(mContext, Qurl.addmyproduct, "aid=" + id + "&shopid=" + shop_id,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject responseObject) {
						dismissLoadingDialog();
						try {
							Utils.showCustomToast(mContext, responseObject.getString("info"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						dismissLoadingDialog();
						Utils.showCustomToast(mContext, "网络连接失败");
					}
				});
	}

	/**
	 * Appends in order and then refreshes once; an empty list still triggers the refresh.
	 */
	public void add(ArrayList<Product> mList) {
		for (int i = 0; i < mList.size(); i++) {
			myList.add(mList.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * Does not notify the view; the rows are redrawn on the next add call.
	 */
	public void clear() {
		myList.clear();
	}

	View.OnClickListener buyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// A fresh dialog is built per tap and kept in SpecDialog so AddCart and getCarCont can
			// reach the one currently open.
			Product product = getItem((Integer) view.getTag());
			SpecDialog = new ProductSpecDialog(mContext, product, new ProductSpecDialog.onProductSpecListener() {

				@Override
				public void onNumChange(String num, int count) {

				}

				@Override
				public void OpenCar() {
					goShoppingCar();
				}

				@Override
				public void AddCar(Product mProduct, String goods_attr_id, int productcount) {
					AddCart(mProduct, goods_attr_id, productcount);
				}

				@Override
				public void BuyNow(String aid, String shop_id) {
					addmyproduct(aid, shop_id);
				}

			}, true);
			// SpecDialog is assigned just above, so the count callback can write into this dialog
			// as well as notify the listener.
			getCarCont();
			SpecDialog.show();
		}
	};
	View.OnClickListener soldClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Posts the row's product and shop id directly, with no spec dialog and no login
			// check.
			Product product = getItem((Integer) view.getTag());
			addmyproduct(product.Pid, product.shop_id);
		}
	};
	ProductSpecDialog SpecDialog;

	/**
	 * Without a login the login screen opens instead and the cart intent goes unused.
	 */
	public void goShoppingCar() {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, ShoppingCarActivity.class);
		if (Session.get(mContext).isLogin()) {
			mContext.startActivity(mIntent);
		} else {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		}
	}

	/**
	 * A null product is ignored; without a login the login screen opens instead of a request.
	 */
	private void AddCart(Product mProduct, String goods_attr_id, int productcount) {
		if (mProduct != null) {
			if (!Session.get(mContext).isLogin()) {
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
			} else {
				// Proceeds when an attribute id was chosen and contains no "-1" anywhere, or when
				// the product has an empty Spec; e.g. "" with a non-empty Spec shows the prompt
				// and reopens the dialog instead of sending.
				if ((!goods_attr_id.equals("") && goods_attr_id.indexOf("-1") == -1) || mProduct.Spec.length() == 0) {
					showLoadingDialog("请稍候");
					ProductPresenter.AddCart(mContext, mProduct.Pid, goods_attr_id, productcount,
							new Function.StateRequest() {
						@Override
						public void onComplete(int numError, String message) {
							dismissLoadingDialog();
							// Only numError 1 counts as added: the dialog closes and the count is
							// refetched so the listener sees the new total; the message is toasted
							// either way.
							if (numError == 1) {
								SpecDialog.dismiss();
								getCarCont();
							}
							Utils.showCustomToast(mContext, message);
						}
					});
				} else {
					Utils.showCustomToast(mContext, "请选择规格");
					if (SpecDialog != null) {
						SpecDialog.show();
					}
				}
			}
		}
	}

	/**
	 * Hands the fetched count, as text, to the spec dialog if one has been opened, and as a number
	 * to mCarContListener.
	 */
	private void getCarCont() {
		GetUpdateInfoPresenter.getCarCont(mContext, new Function.AmountChange() {
			@Override
			public void onChange(int Amount) {
				if (SpecDialog != null) {
					SpecDialog.upDateCarCont(Amount + "");
				}
				mCarContListener.onchange(Amount);

			}

		});
	}

	/**
	 * A null message keeps the dialog's previous text.
	 */
	protected void showLoadingDialog(String message) {
		if (message != null) {
			mLoadingDialog.setText(message);
		}
		mLoadingDialog.show();
	}

	/**
	 * The isShowing check lets each request callback call this even if the dialog was already
	 * closed.
	 */
	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

}
