/*
 * Product detail screen. onCreate reads the product id, registers the WeChat API and requests the
 * details. The success callback stores the Product and calls showProduct, which fills the page and
 * builds the ProductSpecDialog. The dialog reports the chosen spec and quantity through callbacks
 * that update mAttrId and mCount. Adding to the cart and buying first check login and then that a
 * spec is chosen; a login started by either action resumes it in onActivityResult.
 */
package com.caltetix.teemomaker.ui.product;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.ActivityResult;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.model.Product;
import com.caltetix.teemomaker.presenter.Function;
import com.caltetix.teemomaker.presenter.GetUpdateInfoPresenter;
import com.caltetix.teemomaker.presenter.ProductPresenter;
import com.caltetix.teemomaker.ui.login.LoginActivity;
import com.caltetix.teemomaker.ui.shoppingcar.SureOrderActivity;
import com.caltetix.teemomaker.wxapi.WX;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 商品详情（extra "aid"）：图片、名称、价格、详情图；选规格和数量，加入购物车、立即购买（未登录先登录，
 * 登录回来接着做）、分享。
 */
public class ProductDetail2 extends BaseActivity implements View.OnClickListener {

	private String mAid;
	/**
	 * Null until the detail request succeeds; addCar and buyNow return early while it is null.
	 */
	private Product mProduct;
	private IWXAPI api;
	/**
	 * Created in showProduct, so taps on the spec line do nothing before the product has loaded.
	 */
	private ProductSpecDialog mSpecDialog;
	private ProductShareDialog mShareDialog;
	/** 选中的规格（未选为 ""）和数量 */
	private String mAttrId = "";
	private int mCount = 1;

	private ImageView iv_picurl;
	private TextView tv_spec;
	private LinearLayout ll_album, ll_imgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail2);
		mAid = getIntent().getStringExtra("aid");
		api = WXAPIFactory.createWXAPI(mContext, WX.APP_ID);
		api.registerApp(WX.APP_ID);
		init();
		getData();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("商品详情");
		iv_picurl = (ImageView) findViewById(R.id.iv_picurl);
		// The main picture's height is set to the screen width in pixels; for example, a
		// 1080-pixel-wide screen gives a 1080-pixel-tall image area.
		iv_picurl.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
		tv_spec = (TextView) findViewById(R.id.tv_spec);
		ll_album = (LinearLayout) findViewById(R.id.ll_album);
		ll_imgs = (LinearLayout) findViewById(R.id.ll_imgs);
		findViewById(R.id.tv_share).setOnClickListener(this);
		tv_spec.setOnClickListener(this);
		findViewById(R.id.tv_car).setOnClickListener(this);
		findViewById(R.id.btn_add_car).setOnClickListener(this);
		findViewById(R.id.btn_buy).setOnClickListener(this);
	}

	private void getData() {
		showLoadingDialog("加载中，请稍候");
		ProductPresenter.GetProductDetail2(mContext, mAid, new Function.ProductRequest2() {

			@Override
			public void onSuccess(int status, Product info, ArrayList<String> imgs) {
				dismissLoadingDialog();
				mProduct = info;
				showProduct(imgs);
			}

			@Override
			public void onFailure(int errorCode) {
				dismissLoadingDialog();
				showCustomToast("商品信息加载失败，请稍候再试");
			}
		});
	}

	private void showProduct(ArrayList<String> imgs) {
		((TextView) findViewById(R.id.tv_name)).setText(mProduct.Name);
		((TextView) findViewById(R.id.tv_price)).setText("￥" + Utils.getPrice1(mProduct.Price));
		TextView tv_market_price = (TextView) findViewById(R.id.tv_market_price);
		// The struck-through market price is set only when it is positive; 0 leaves the layout's
		// own text.
		if (mProduct.MarketPrice > 0) {
			tv_market_price.setText("￥" + Utils.getPrice1(mProduct.MarketPrice));
			tv_market_price.setPaintFlags(tv_market_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		if (mProduct.Profits.length() > 0) {
			((TextView) findViewById(R.id.tv_profits)).setText("参考利润 ￥" + mProduct.Profits);
		}
		((TextView) findViewById(R.id.tv_description)).setText(mProduct.Description);
		ImageLoader.getInstance().displayImage(mProduct.Picurl, iv_picurl);

		// 相册缩略图，点一张换成大图
		if (mProduct.Picurls.size() > 0) {
			// The main picture is added first, so it can be chosen again after another thumbnail
			// has replaced it.
			ArrayList<String> album = new ArrayList<String>();
			album.add(mProduct.Picurl);
			album.addAll(mProduct.Picurls);
			// 64 density-independent pixels in pixels. At density 2.0 each thumbnail is 128 by
			// 128, with 16-pixel margins on left, top and bottom and none on the right.
			int size = (int) (64 * getResources().getDisplayMetrics().density);
			for (final String url : album) {
				ImageView iv = new ImageView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				lp.setMargins(size / 8, size / 8, 0, size / 8);
				iv.setLayoutParams(lp);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageLoader.getInstance().displayImage(url, iv_picurl);
					}
				});
				ll_album.addView(iv);
				ImageLoader.getInstance().displayImage(url, iv);
			}
		}

		// 详情图：描述图加上参数 HTML 里的各张图
		ArrayList<String> details = new ArrayList<String>();
		details.add(mProduct.desc_img);
		details.addAll(imgs);
		// Null or blank entries are skipped, so a missing description image adds no empty view.
		for (String src : details) {
			if (src == null || src.trim().length() == 0) {
				continue;
			}
			ImageView iv = new ImageView(mContext);
			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			iv.setAdjustViewBounds(true);
			ll_imgs.addView(iv);
			ImageLoader.getInstance().displayImage(fullUrl(src.trim()), iv);
		}

		// The last argument, false, selects the buy-now label and mode for the dialog's second
		// button.
		mSpecDialog = new ProductSpecDialog(mContext, mProduct, new ProductSpecDialog.onProductSpecListener() {

			@Override
			public void onNumChange(String goods_attr_id, int count) {
				mAttrId = goods_attr_id;
				mCount = count;
				showChoice();
			}

			@Override
			public void OpenCar() {
				goShoppingCar();
			}

			@Override
			public void AddCar(Product product, String goods_attr_id, int productcount) {
				mAttrId = goods_attr_id;
				mCount = productcount;
				addCar();
			}

			@Override
			public void BuyNow(String aid, String shop_id) {
				buyNow();
			}
		}, false);
		// A product with any spec entries prompts for a spec; otherwise only the quantity is
		// offered.
		tv_spec.setText(mProduct.Spec.length() > 0 ? "请选择规格" : "选择数量");
		// The cart badge is fetched only for a logged-in user.
		if (mSession.isLogin()) {
			getCarCont();
		}
	}

	/** 相对地址接到服务器地址上 */
	private String fullUrl(String src) {
		if (src.startsWith("http://") || src.startsWith("https://")) {
			return src;
		}
		// A source starting with // gets http: in front of it.
		if (src.startsWith("//")) {
			return "http:" + src;
		}
		// One leading slash is dropped before appending to Qurl.HOST; for example, /upload/a.jpg
		// becomes Qurl.HOST followed by upload/a.jpg.
		return Qurl.HOST + (src.startsWith("/") ? src.substring(1) : src);
	}

	/**
	 * Rebuilds the spec line from the current selection by searching mProduct.Spec for the
	 * matching goods_attr_id. For example, spec 12 named Red with quantity 2 gives 已选：Red，2件, and
	 * no chosen spec gives 已选：2件.
	 */
	private void showChoice() {
		String name = "";
		for (int i = 0; i < mProduct.Spec.length(); i++) {
			JSONObject spec = mProduct.Spec.optJSONObject(i);
			if (spec != null && mAttrId.length() > 0 && mAttrId.equals(spec.optString("goods_attr_id"))) {
				name = spec.optString("name") + "，";
			}
		}
		tv_spec.setText("已选：" + name + mCount + "件");
	}

	private boolean lackSpec() {
		// True only when the product has specs and none is chosen; a product without specs never
		// lacks one.
		return mProduct.Spec.length() > 0 && mAttrId.length() == 0;
	}

	private void getCarCont() {
		GetUpdateInfoPresenter.getCarCont(mContext, new Function.AmountChange() {
			@Override
			public void onChange(int Amount) {
				// The count is passed as text; the dialog hides its badge for "0".
				mSpecDialog.upDateCarCont(Amount + "");
			}
		});
	}

	private void addCar() {
		if (mProduct == null) {
			return;
		}
		if (!mSession.isLogin()) {
			// The request code tells onActivityResult to retry adding to the cart after login.
			startActivityForResult(LoginActivity.class, ActivityResult.PUTTING_CAR);
			return;
		}
		if (lackSpec()) {
			showCustomToast("请选择规格");
			// Opening the dialog lets the user pick the missing spec without another tap.
			mSpecDialog.show();
			return;
		}
		showLoadingDialog("请稍候");
		ProductPresenter.AddCart(mContext, mProduct.Pid, mAttrId, mCount, new Function.StateRequest() {
			@Override
			public void onComplete(int state, String info) {
				dismissLoadingDialog();
				showCustomToast(info);
				// Only state 1 closes the dialog and refreshes the badge; the server's message is
				// shown either way.
				if (state == 1) {
					mSpecDialog.dismiss();
					getCarCont();
				}
			}
		});
	}

	/** 立即购买：确认订单页的 id 为 "aid||数量||goods_attr_id" */
	private void buyNow() {
		if (mProduct == null) {
			return;
		}
		if (!mSession.isLogin()) {
			startActivityForResult(LoginActivity.class, ActivityResult.BUY_NOW);
			return;
		}
		if (lackSpec()) {
			showCustomToast("请选择规格");
			mSpecDialog.show();
			return;
		}
		mSpecDialog.dismiss();
		Intent intent = new Intent(mContext, SureOrderActivity.class);
		// For example, product id 88, quantity 2 and spec 12 give "88||2||12"; without a spec the
		// id ends in "||".
		intent.putExtra("id", mProduct.Pid + "||" + mCount + "||" + mAttrId);
		intent.putExtra("aid", mProduct.Pid);
		intent.putExtra("goods_attr_id", mAttrId);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_share:
			// Built once on the first tap and reused afterwards. The params carry this screen's
			// aid, and no fallback thumbnail is supplied.
			if (mShareDialog == null) {
				mShareDialog = new ProductShareDialog(mContext, api, Qurl.sharegoods, "id=" + mAid, null);
			}
			mShareDialog.show();
			break;
		case R.id.tv_spec:
			// Null until the product has loaded, so the tap is ignored before then.
			if (mSpecDialog != null) {
				mSpecDialog.show();
			}
			break;
		case R.id.tv_car:
			goShoppingCar();
			break;
		case R.id.btn_add_car:
			addCar();
			break;
		case R.id.btn_buy:
			buyNow();
			break;
		default:
			break;
		}
	}

	/** 登录回来（结果 1）接着加入购物车或立即购买 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves the pending action undone.
		if (resultCode == 1) {
			if (requestCode == ActivityResult.PUTTING_CAR) {
				addCar();
			} else if (requestCode == ActivityResult.BUY_NOW) {
				buyNow();
			}
		}
	}
}
