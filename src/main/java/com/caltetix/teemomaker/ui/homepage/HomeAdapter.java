/*
 * Feeds a list view with product banner rows and handles each row's share and buy taps. getView
 * inflates or recycles a row, sizes its banner, loads the image and stores the row position or
 * product id as view tags that the shared click listeners read back. A buy tap opens a spec dialog
 * kept in SpecDialog, whose callbacks lead to the cart screen, an add-to-cart request or a buy-now
 * post. Each request shows mLoadingDialog before it starts and dismisses it in the callback, and
 * the cart paths check login first.
 */
package com.caltetix.teemomaker.ui.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.Session;
import com.caltetix.teemomaker.common.FlippingLoadingDialog;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.model.Product;
import com.caltetix.teemomaker.presenter.Function;
import com.caltetix.teemomaker.presenter.ProductPresenter;
import com.caltetix.teemomaker.ui.login.LoginActivity;
import com.caltetix.teemomaker.ui.product.ProductShareDialog;
import com.caltetix.teemomaker.ui.product.ProductSpecDialog;
import com.caltetix.teemomaker.ui.shoppingcar.ShoppingCarActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeAdapter extends BaseAdapter {
	protected FlippingLoadingDialog mLoadingDialog;
	private Context mContext;
	private List<Product> myList;
	private LayoutInflater mInflater;
	/**
	 * Row width in pixels, used only to derive the banner height.
	 */
	int mWidth;
	ProductShareDialog shareDialog;

	/**
	 * The width should be the pixel width the rows fill, since the banner height is scaled from
	 * it; api is handed to each share dialog.
	 */
	public HomeAdapter(Context context, IWXAPI api, int width) {
		mLoadingDialog = new FlippingLoadingDialog(context, "请求提交中");
		mContext = context;
		myList = new ArrayList<Product>();
		mInflater = LayoutInflater.from(mContext);
		mWidth = width;
		this.api = api;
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
		// Every row reports id 0; rows are found by position through the view tags instead.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder tag = null;
		// A new row gets its holder and banner size once; a recycled row reuses both from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_main_item, null);
			tag = new ViewHolder();
			tag.iv_share = convertView.findViewById(R.id.iv_share);
			tag.tv_buy = convertView.findViewById(R.id.tv_buy);
			tag.iv_temp = (ImageView) convertView.findViewById(R.id.iv_temp);
			tag.iv_picurl = (ImageView) convertView.findViewById(R.id.iv_picurl);
			// banner height keeps a 640:270 aspect ratio
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, mWidth * 270 / 640);
			// Multiplying before dividing keeps precision: for width 1080, 1080*270/640 gives 455,
			// whereas 1080/640*270 would give 270.
			tag.iv_picurl.setLayoutParams(params);
			// Starting the tag at "" gives the first bind's comparison a non-null tag to call
			// equals on.
			tag.iv_picurl.setTag("");
			convertView.setTag(tag);
		} else {
			tag = (ViewHolder) convertView.getTag();
		}
		Product product = getItem(position);
		// The tag remembers the URL this image view last requested, so a recycled row showing the
		// same picture skips reloading, while a new URL first blanks the view so the old picture
		// does not linger during the load.
		if (!tag.iv_picurl.getTag().equals(product.Picurl)) {
			tag.iv_picurl.setTag(product.Picurl);
			tag.iv_picurl.setImageResource(R.color.transparent);
			ImageLoader.getInstance().displayImage(product.Picurl, tag.iv_picurl);
		}
		// Rows are recycled, so the position is rewritten on every bind and the shared buy
		// listener reads the current one.
		tag.tv_buy.setTag(Integer.valueOf(position));
		tag.tv_buy.setOnClickListener(buyClickListener);

		// The share listener needs only the product id, which it sends as the id parameter.
		tag.iv_temp.setTag(product.Pid);
		tag.iv_temp.setOnClickListener(shareClickListener);

		return convertView;
	}

	class ViewHolder {
		private ImageView iv_picurl;
		private ImageView iv_temp;
		private View iv_share;
		private View tv_buy;
	}

	/**
	 * Posts aid and shopid as a form body. Both callbacks dismiss the loading dialog; on success
	 * the server's info text is toasted, and a response without info is only logged.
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
	 * Appends in order and refreshes once after all items; an empty list still triggers a refresh.
	 */
	public void add(ArrayList<Product> mList) {
		for (int i = 0; i < mList.size(); i++) {
			myList.add(mList.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * Does not notify the view itself; the next add call's notifyDataSetChanged redraws the rows.
	 */
	public void clear() {
		myList.clear();
	}

	View.OnClickListener buyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Each tap builds a fresh dialog and stores it in SpecDialog, which AddCart later
			// dismisses or reshows, so the field refers to the most recently opened dialog.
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
			SpecDialog.show();
		}
	};
	View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			shareDialog = new ProductShareDialog(mContext, api, Qurl.sharegoods, "id=" + view.getTag(), null);

			shareDialog.show();
		}
	};

	private IWXAPI api;

	View.OnClickListener soldClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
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
				// the product has an empty Spec; e.g. "" with an empty Spec is sent, while "" with
				// a non-empty Spec prompts for a spec and reshows the dialog.
				if ((!goods_attr_id.equals("") && goods_attr_id.indexOf("-1") == -1) || mProduct.Spec.length() == 0) {
					showLoadingDialog("请稍候");
					ProductPresenter.AddCart(mContext, mProduct.Pid, goods_attr_id, productcount,
							new Function.StateRequest() {
						@Override
						public void onComplete(int numError, String message) {
							dismissLoadingDialog();
							// Only numError 1 closes the spec dialog; the server message is
							// toasted in every case, so a failed add leaves the dialog open for
							// another try.
							if (numError == 1) {
								SpecDialog.dismiss();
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
	 * A null message keeps the dialog's previous text.
	 */
	protected void showLoadingDialog(String message) {
		if (message != null) {
			mLoadingDialog.setText(message);
		}
		mLoadingDialog.show();
	}

	/**
	 * The isShowing check lets every request callback call this even if the dialog was already
	 * closed.
	 */
	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

}
