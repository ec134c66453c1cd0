/*
 * Builds its views once in the constructor from the Product: picture, name, base price, one radio
 * button per spec entry, and the quantity controls. Choosing a spec changes the price and asks the
 * presenter for that spec's picture. Spec, quantity and button taps are reported through
 * onProductSpecListener, and the host keeps its own copy of the selection from those reports. The
 * host refreshes the cart badge by calling upDateCarCont.
 */
package com.caltetix.teemomaker.ui.product;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.model.Product;
import com.caltetix.teemomaker.presenter.Function;
import com.caltetix.teemomaker.presenter.ProductPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 选规格和数量的底部弹框。规格取自商品的 guige（每项 goods_attr_id、name、price），选中后换上该规格的图片
 * 和价格；选择通过 onProductSpecListener 交给调用方，是否缺规格由调用方判断（未选时 goods_attr_id 为 ""）。
 */
public class ProductSpecDialog extends Dialog implements View.OnClickListener {

	public interface onProductSpecListener {
		/** 规格或数量改变：当前的 goods_attr_id（未选为 ""）与数量 */
		void onNumChange(String goods_attr_id, int count);

		/** 点了购物车 */
		void OpenCar();

		/**
		 * Called on the add-to-cart tap with the dialog's product and its current spec and
		 * quantity.
		 */
		void AddCar(Product product, String goods_attr_id, int productcount);

		/** 点了第二个按钮（见构造方法的 isShelf） */
		void BuyNow(String aid, String shop_id);
	}

	/**
	 * Upper limit for the quantity; together with the minus check, the count stays within 1 to
	 * 999.
	 */
	private static final int MAX_COUNT = 999;

	private Context mContext;
	private Product mProduct;
	private onProductSpecListener mListener;

	private ImageView iv_pic;
	private TextView tv_price, tv_count, tv_car_count;

	/**
	 * The selection starts with no spec and quantity 1, the same defaults ProductDetail2 uses.
	 */
	private String mAttrId = "";
	private int mCount = 1;

	/**
	 * @param isShelf true：商品列表里用，第二个按钮是“上架”（BuyNow 把商品放进我的小店）；
	 *                false：商品详情里用，第二个按钮是“立即购买”
	 */
	public ProductSpecDialog(Context context, Product product, onProductSpecListener listener, boolean isShelf) {
		super(context, R.style.DataSheet);
		mContext = context;
		mProduct = product;
		mListener = listener;
		setContentView(R.layout.dialog_product_spec);
		setCanceledOnTouchOutside(true);
		Window w = getWindow();
		w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		w.setWindowAnimations(R.style.mDialogAnimation);
		w.setGravity(Gravity.BOTTOM);

		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_car_count = (TextView) findViewById(R.id.tv_car_count);
		ImageLoader.getInstance().displayImage(product.Picurl, iv_pic);
		((TextView) findViewById(R.id.tv_name)).setText(product.Name);
		tv_price.setText("￥" + Utils.getPrice1(product.Price));
		((TextView) findViewById(R.id.btn_buy)).setText(isShelf ? "上架" : "立即购买");

		RadioGroup rg_spec = (RadioGroup) findViewById(R.id.rg_spec);
		// Null entries are skipped, so the group can have fewer buttons than Spec has entries.
		// Each button's tag holds its whole spec object for chooseSpec.
		for (int i = 0; i < product.Spec.length(); i++) {
			JSONObject spec = product.Spec.optJSONObject(i);
			if (spec == null) {
				continue;
			}
			RadioButton rb = new RadioButton(context);
			rb.setText(spec.optString("name"));
			rb.setTag(spec);
			// Keeps the button's left padding, removes vertical padding, and sets 24 pixels on the
			// right to space the buttons apart.
			rb.setPadding(rb.getPaddingLeft(), 0, 24, 0);
			rg_spec.addView(rb);
		}
		// With no buttons, the spec title and its scroll row are hidden, leaving only the quantity
		// controls.
		if (rg_spec.getChildCount() == 0) {
			findViewById(R.id.tv_spec_title).setVisibility(View.GONE);
			findViewById(R.id.hsv_spec).setVisibility(View.GONE);
		}
		rg_spec.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View checked = group.findViewById(checkedId);
				// Skips a callback that has no matching child, such as when the group is cleared.
				if (checked != null) {
					chooseSpec((JSONObject) checked.getTag());
				}
			}
		});

		findViewById(R.id.tv_close).setOnClickListener(this);
		findViewById(R.id.tv_minus).setOnClickListener(this);
		findViewById(R.id.tv_plus).setOnClickListener(this);
		findViewById(R.id.layout_car).setOnClickListener(this);
		findViewById(R.id.btn_add_car).setOnClickListener(this);
		findViewById(R.id.btn_buy).setOnClickListener(this);
	}

	/**
	 * The listener is told about the new spec at once, before the picture reply arrives.
	 */
	private void chooseSpec(JSONObject spec) {
		// Kept in a final local so the picture callback can compare its own spec with the latest
		// one in mAttrId.
		final String attrId = spec.optString("goods_attr_id");
		mAttrId = attrId;
		// The price changes only when the spec has a price key; otherwise the previously shown
		// price stays.
		if (spec.has("price")) {
			tv_price.setText("￥" + Utils.getPrice1(spec.optDouble("price")));
		}
		ProductPresenter.getGoodsPic(mContext, mProduct.Pid, attrId, new Function.PicRequest() {
			@Override
			public void onSuccess(String picurl) {
				// 连续点规格时只认最后一次
				if (attrId.equals(mAttrId) && picurl.length() > 0) {
					// Runs only for the latest spec and a non-empty address; an empty reply keeps
					// the current picture.
					ImageLoader.getInstance().displayImage(picurl, iv_pic);
				}
			}
		});
		mListener.onNumChange(mAttrId, mCount);
	}

	/** 购物车角标，"0" 或空时不显示 */
	public void upDateCarCont(String count) {
		tv_car_count.setText(count);
		// For example, "3" shows the badge, while "0", "" or null hide it. The text is set even
		// when the badge is hidden.
		tv_car_count.setVisibility(count == null || count.length() == 0 || count.equals("0") ? View.GONE
				: View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_close:
			dismiss();
			break;
		case R.id.tv_minus:
			// Decrement stops at 1 and increment at MAX_COUNT. Each change updates the number
			// shown and reports the new count with the current spec.
			if (mCount > 1) {
				mCount--;
				tv_count.setText(String.valueOf(mCount));
				mListener.onNumChange(mAttrId, mCount);
			}
			break;
		case R.id.tv_plus:
			if (mCount < MAX_COUNT) {
				mCount++;
				tv_count.setText(String.valueOf(mCount));
				mListener.onNumChange(mAttrId, mCount);
			}
			break;
		case R.id.layout_car:
			mListener.OpenCar();
			break;
		case R.id.btn_add_car:
			mListener.AddCar(mProduct, mAttrId, mCount);
			break;
		case R.id.btn_buy:
			// Passes the product's id and shop id, not the selection; in detail mode the host
			// reads its own stored choice.
			mListener.BuyNow(mProduct.Pid, mProduct.shop_id);
			break;
		default:
			break;
		}
	}
}
