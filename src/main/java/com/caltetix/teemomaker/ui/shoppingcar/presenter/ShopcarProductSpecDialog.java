/*
 * A bottom-sheet dialog that shows one goods item and, when editable, lets the user pick a spec
 * and change the quantity. Callers call setCart, then init, then show. init resets the spec group,
 * builds one RadioButton per spec object and checks the one matching the goods_attr_id from
 * setCart. Checking another spec updates the price when that spec has one, and asks
 * ProductPresenter for the spec's picture. In editable mode the sure button reports spec,
 * quantity, cart id and aid to the listener. In read-only mode it only closes the dialog.
 */
package com.caltetix.teemomaker.ui.shoppingcar.presenter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.presenter.Function;
import com.caltetix.teemomaker.presenter.ProductPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车里一件商品的规格与数量。可编辑时选规格、改数量，确定后交给 sure；只读时（订单的商品清单）
 * 只显示。
 */
public class ShopcarProductSpecDialog extends Dialog implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	public interface onShopProductSpecListener {
		/** goodsAttrId is the chosen goods_attr_id ("" when the goods has no specs) */
		void sure(String goodsAttrId, int num, String cartid, String aid);
	}

	private Context mContext;
	private onShopProductSpecListener mListener;
	/**
	 * false hides the quantity buttons, disables the spec choices and makes the sure button only
	 * dismiss.
	 */
	private boolean mEditable;

	private ImageView iv_pic;
	private TextView tv_subject, tv_price, tv_spec, tv_num;
	private RadioGroup rg_spec;

	/**
	 * Defaults used when setCart is never called, as in read-only use.
	 */
	private String mCartid = "";
	private String mGoodsAttrId = "";
	private String mAid;
	/**
	 * The quantity shown and sent. It is set by init, and the minus button keeps it at 1 or more.
	 */
	private int mNum;

	public ShopcarProductSpecDialog(Context context, onShopProductSpecListener listener, boolean editable) {
		super(context, R.style.DataSheet);
		mContext = context;
		mListener = listener;
		mEditable = editable;
		setContentView(R.layout.dialog_shopcar_spec);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mDialogAnimation);

		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_spec = (TextView) findViewById(R.id.tv_spec);
		tv_num = (TextView) findViewById(R.id.tv_num);
		rg_spec = (RadioGroup) findViewById(R.id.rg_spec);
		Button btn_minus = (Button) findViewById(R.id.btn_minus);
		Button btn_plus = (Button) findViewById(R.id.btn_plus);
		btn_minus.setOnClickListener(this);
		btn_plus.setOnClickListener(this);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		// Read-only use still keeps the sure button, which then only closes the dialog.
		if (!mEditable) {
			btn_minus.setVisibility(View.GONE);
			btn_plus.setVisibility(View.GONE);
		}
	}

	/** The cart line being edited and its current spec; call before init. */
	public void setCart(String cartid, String goods_attr_id) {
		mCartid = cartid;
		mGoodsAttrId = goods_attr_id;
	}

	/**
	 * guige is the JSON text of the specs [{goods_attr_id, name, price?}], shown as choices; any other
	 * non-empty text is shown as the spec name.
	 */
	public void init(String aid, String subject, String picurl, double singlePrice, String goodsNumber,
			String guige) {
		mAid = aid;
		tv_subject.setText(subject);
		tv_price.setText("¥" + Utils.getPrice1(singlePrice));
		ImageLoader.getInstance().displayImage(picurl, iv_pic);
		try {
			// Non-numeric quantity text becomes 1. For example, " 3 " parses to 3 after trimming.
			mNum = Integer.parseInt(goodsNumber.trim());
		} catch (NumberFormatException e) {
			mNum = 1;
		}
		tv_num.setText("" + mNum);

		// The listener is removed before clearing and refilling the group. Otherwise rebuilding
		// would fire onCheckedChanged, change mGoodsAttrId and request a picture.
		rg_spec.setOnCheckedChangeListener(null);
		rg_spec.clearCheck();
		rg_spec.removeAllViews();
		JSONArray specs = null;
		try {
			// Text that is not a JSON array throws and leaves specs null, which selects the
			// plain-text branch below.
			specs = new JSONArray(guige);
		} catch (JSONException e) {
			// not a spec list: shown as text below
		}
		if (specs != null && specs.length() > 0) {
			tv_spec.setVisibility(View.GONE);
			rg_spec.setVisibility(View.VISIBLE);
			for (int i = 0; i < specs.length(); i++) {
				JSONObject spec = specs.optJSONObject(i);
				// Entries that are not objects are skipped, so the group may hold fewer buttons
				// than the array has entries.
				if (spec == null) {
					continue;
				}
				RadioButton rb = new RadioButton(mContext);
				// Each button gets a distinct id so RadioGroup can track which one is checked.
				rb.setId(View.generateViewId());
				rb.setText(spec.optString("name"));
				rb.setTag(spec);
				rb.setEnabled(mEditable);
				rg_spec.addView(rb);
				// Checked while the group listener is off, so the initial choice changes neither
				// the price passed to init nor the picture.
				if (spec.optString("goods_attr_id").equals(mGoodsAttrId)) {
					rb.setChecked(true);
				}
			}
			rg_spec.setOnCheckedChangeListener(this);
		} else {
			rg_spec.setVisibility(View.GONE);
			// An empty array, or blank text, hides both views. Only non-blank text that is not
			// JSON is shown, so "XL" is displayed as 规格：XL.
			if (specs == null && guige != null && !guige.trim().equals("")) {
				tv_spec.setVisibility(View.VISIBLE);
				tv_spec.setText("规格：" + guige);
			} else {
				tv_spec.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton rb = (RadioButton) group.findViewById(checkedId);
		// An id with no matching button, such as -1 when the check is cleared, leaves nothing to
		// update.
		if (rb == null) {
			return;
		}
		JSONObject spec = (JSONObject) rb.getTag();
		mGoodsAttrId = spec.optString("goods_attr_id");
		if (spec.has("price")) {
			tv_price.setText("¥" + Utils.getPrice1(spec.optDouble("price")));
		}
		// A picture request is sent on each spec change, and its result replaces the image
		// whenever it arrives.
		ProductPresenter.getGoodsPic(mContext, mAid, mGoodsAttrId, new Function.PicRequest() {
			@Override
			public void onSuccess(String picurl) {
				ImageLoader.getInstance().displayImage(picurl, iv_pic);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_minus:
			// The quantity never drops below 1.
			if (mNum > 1) {
				mNum--;
				tv_num.setText("" + mNum);
			}
			break;
		case R.id.btn_plus:
			mNum++;
			tv_num.setText("" + mNum);
			break;
		case R.id.btn_sure:
			if (mEditable) {
				// When spec choices are shown, one must be checked. If the current spec matched no
				// choice, sure is blocked until the user picks one.
				if (rg_spec.getVisibility() == View.VISIBLE && rg_spec.getCheckedRadioButtonId() == -1) {
					Utils.showCustomToast(mContext, "请选择规格");
					return;
				}
				// Goods without spec choices send empty text as the attribute id.
				String attr = rg_spec.getVisibility() == View.VISIBLE ? mGoodsAttrId : "";
				mListener.sure(attr, mNum, mCartid, mAid);
			}
			// Dismisses in both modes, after any listener call.
			dismiss();
			break;
		default:
			break;
		}
	}
}
