/*
 * Runs the order confirmation screen for a single product: it loads an order preview, lets the
 * user choose a delivery mode, a coupon, an invoice and a payment method, then submits the order
 * and hands off to a payment flow. onCreate binds the views and calls getCheckList; its success
 * callback fills the price fields and then getCouponsList. Address and coupon pickers are started
 * with request code 1 and report back through onActivityResult, which rewrites the shared contact,
 * address, type and coupon fields. Tapping btn_pay validates the form, and allparams builds the
 * request body. check then appends the payment method, gerateOrder submits it, and payWay or
 * PaySuccess finishes the flow.
 */
package com.caltetix.teemomaker.ui.shoppingcar;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.alipay.AliPayUtil;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.DialogUtil;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.ui.address.AddressActivity;
import com.caltetix.teemomaker.ui.coupons.CouponsActivity;
import com.caltetix.teemomaker.ui.coupons.CouponsInfo;
import com.caltetix.teemomaker.ui.coupons.presenter.CouponsListInterface;
import com.caltetix.teemomaker.ui.coupons.presenter.CouponsListPresenter;
import com.caltetix.teemomaker.ui.login.EditPayPasswordActivity;
import com.caltetix.teemomaker.ui.pay.FailPayActivity;
import com.caltetix.teemomaker.ui.pay.FinishPayActivity;
import com.caltetix.teemomaker.ui.pay.PayInfo;
import com.caltetix.teemomaker.ui.shoppingcar.presenter.CarListInterface;
import com.caltetix.teemomaker.ui.shoppingcar.presenter.CarListPresenter;
import com.caltetix.teemomaker.wxapi.WxPayActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Listens to its own clicks and check changes, so onClick and onCheckedChanged hold every UI
 * reaction. PaySuccess and PayFailure override the base class hooks used by Wxpay.
 */
public class SureOrderActivity extends WxPayActivity implements
		View.OnClickListener ,CompoundButton.OnCheckedChangeListener{
	/**
	 * Two balance layouts exist. layout_remain_pay holds a checkbox that can be combined with
	 * another pay way, and layout_remain_pay2 holds a radio that excludes the others. ShowOrHide
	 * shows only one of them.
	 */
	private LinearLayout layout_remain_pay;
	private RelativeLayout relayout_modifyconpons,relayout_useconpons;
	private View layout_wx_pay;
	private View layout_zifubao_pay;
	
	private RadioButton radio_remain_pay,radio_wx_pay;
	private RadioButton radio_zifubao_pay;
	
	private RelativeLayout layout_normaladdress1, layout_normaladdress2,
			layout_shopaddress1, layout_shopaddress2,layout_tohome1, layout_tohome2;
	private ImageView img_shop, img_normal,img_tohome;
	private TextView tv_rule;
	private Button btn_pay;
	private EditText edit_invoice_title,edit_contract_num;
	private LinearLayout layout_invoice;
	private LinearLayout layout_phoneImei;
	private LinearLayout layout_remain_pay2;
	private CheckBox cbx_remain_pay;
	
	private CheckBox cbx_shop, cbx_address,cbx_tohome;
	private CheckBox cbx_invoice, cbx_phoneImei;
	
	private TextView tv_goods_count;
	private TextView tv_sure_price,tv_wxpay_left;
	private TextView tv_zhifubaopay_left;
	private TextView cbxtv_remain_pay;
	private TextView radiotv_remain_pay;
	private TextView tv_all_price,tv_all_price2;
	private TextView tv_single_price;
	private TextView tv_postmoney, tv_title;
	private TextView tv_contact_name_shop, tv_phone_num__shop,tv_contact_address_shop;
	private TextView tv_contact_name_address, tv_contact_address_address,tv_phone_num__address;
	private TextView tv_contact_name_tohome, tv_phone_num__tohome,tv_contact_address_tohome;
	
	private TextView tv_coupons_describle, tv_use_deadline,tv_coupons_min,tv_coupons_value1,tv_coupons_value2;
	private TextView tv_conpons_cont;
	/**
	 * Id from the launching intent, sent to CarListPresenter.getOrderList to fetch the preview.
	 */
	private String id = new String();
	/**
	 * Delivery mode, either "shop", "address" or "tohome". It starts as "address", so allparams
	 * sends post_method=2 until a picker returns another "from" value.
	 */
	private String type = new String("address");
	/**
	 * Item count from the preview. It is sent as count and shown as "X" plus the count.
	 */
	private int all_num = 0;
	/**
	 * Totals filled by the preview. all_price is sent to the server, used to choose the balance
	 * layout and used as the base for every remainder and payable amount shown.
	 */
	double all_price = 0;
	double postMoney = 0;
	double remain_money = 0;
	/**
	 * Selected coupon id. An empty string means no coupon, and the coupon picker and
	 * getCouponsList both reset it to "" when none applies.
	 */
	String dijiaquan_id = new String();
	
	/**
	 * Token from the preview, echoed back unchanged as the last field of the order body.
	 */
	private String verify_order = new String();
	

	/**
	 * Contact details of the chosen destination, filled either from the preview's default address
	 * or from a picker result. allparams sends them, and contact_id is passed back to the pickers.
	 */
	private String contact_id = "";
	private String address = "";
	private String area_name = "";
	private String area_id = "";
	private String city_id = "";
	private String phone_num = "";
	private String contact_name = "";
	double buynow_single_price ;
	/**
	 * Value of the selected coupon, 0 when none. It is subtracted from all_price for the remainder
	 * and payable texts.
	 */
	double coupons_value;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with a null parent and set as the content view. init must run after this,
		// because it looks up every view by id.
		LinearLayout root = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.payright_sure_order_activity, null);
		setContentView(root);
		init();
	}

	/**
	 * Shows the preview's default address in the normal-address card, using the fields
	 * getCheckList has just filled.
	 */
	private void initDefaultAddress() {
		initViewStatus(true);
		// Names longer than four characters are cut. For example, a six-character name shows its
		// first four characters followed by "...".
		if (contact_name.length()>4) {
			tv_contact_name_address.setText("收货人：" +contact_name.substring(0, 4)+"...");
			
		}else {
			tv_contact_name_address.setText("收货人：" +contact_name);
		}
		tv_phone_num__address.setText(phone_num);
		tv_contact_address_address.setText(area_name + address);
	}

	/**
	 * Resets the three delivery cards so that only the normal-address card can look selected. With
	 * isInit true it shows that card's filled layout at full opacity; otherwise it shows its empty
	 * layout dimmed to 0.4.
	 */
	private void initViewStatus(boolean isInit) {
		
		if (isInit) {
			img_normal.setAlpha(1.0f);
			layout_normaladdress1.setVisibility(View.GONE);
			layout_normaladdress2.setVisibility(View.VISIBLE);
		}else {
			img_normal.setAlpha(0.4f);
			layout_normaladdress1.setVisibility(View.VISIBLE);
			layout_normaladdress2.setVisibility(View.GONE);
		}
		
		// Shop and to-home cards always return to their empty layouts and dimmed icons here,
		// whatever isInit is.
		layout_shopaddress1.setVisibility(View.VISIBLE);
		layout_shopaddress2.setVisibility(View.GONE);
		layout_tohome1.setVisibility(View.VISIBLE);
		layout_tohome2.setVisibility(View.GONE);
		img_shop.setAlpha(0.4f);
		img_tohome.setAlpha(0.4f);
	}

	/**
	 * Binds the views and listeners, reads the "id" extra, then starts the preview request.
	 * initview must run before getCheckList, because the request's callbacks write into the views
	 * it binds.
	 */
	private void init() {
		tv_use_deadline = (TextView) findViewById(R.id.tv_use_deadline);
		tv_coupons_describle = (TextView) findViewById(R.id.tv_coupons_describle);
		tv_coupons_min = (TextView) findViewById(R.id.tv_coupons_min);
		tv_coupons_value1 = (TextView) findViewById(R.id.tv_coupons_value1);
		tv_coupons_value2 = (TextView) findViewById(R.id.tv_coupons_value2);
		tv_conpons_cont = (TextView) findViewById(R.id.tv_conpons_cont);
		relayout_modifyconpons = (RelativeLayout) findViewById(R.id.relayout_modifyconpons);
		relayout_modifyconpons.setOnClickListener(this);
		relayout_useconpons = (RelativeLayout) findViewById(R.id.relayout_useconpons);
		relayout_useconpons.setOnClickListener(this);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		cbx_shop = (CheckBox) findViewById(R.id.cbx_shop);
		cbx_shop.setOnClickListener(this);
		cbx_address = (CheckBox) findViewById(R.id.cbx_address);
		cbx_address.setOnClickListener(this);
		cbx_tohome = (CheckBox) findViewById(R.id.cbx_tohome);
		cbx_tohome.setOnClickListener(this);
		cbxtv_remain_pay = (TextView) findViewById(R.id.cbxtv_remain_pay);
		radiotv_remain_pay = (TextView) findViewById(R.id.radiotv_remain_pay);
		tv_zhifubaopay_left = (TextView) findViewById(R.id.tv_zhifubaopay_left);
		tv_wxpay_left = (TextView) findViewById(R.id.tv_wxpay_left);
		edit_contract_num = (EditText) findViewById(R.id.edit_contract_num);
		
		cbx_phoneImei = (CheckBox) findViewById(R.id.cbx_phoneImei);
		layout_invoice = (LinearLayout) findViewById(R.id.layout_invoice);
		layout_invoice.setOnClickListener(this);
		layout_phoneImei = (LinearLayout) findViewById(R.id.layout_phoneImei);
		layout_phoneImei.setOnClickListener(this);
		
		cbx_remain_pay = (CheckBox) findViewById(R.id.cbx_remain_pay);
		// The balance checkbox and all three radios share onCheckedChanged, which keeps the radios
		// mutually exclusive by hand.
		cbx_remain_pay.setOnCheckedChangeListener(this);
		layout_remain_pay = (LinearLayout) findViewById(R.id.layout_remain_pay);
		layout_remain_pay.setOnClickListener(this);
		layout_wx_pay= findViewById(R.id.layout_wx_pay);
		layout_zifubao_pay= findViewById(R.id.layout_zifubao_pay);
		
		layout_remain_pay2 = (LinearLayout) findViewById(R.id.layout_remain_pay2);
		layout_remain_pay2.setOnClickListener(this);
		radio_remain_pay = (RadioButton) findViewById(R.id.radio_remain_pay);
		radio_remain_pay.setOnCheckedChangeListener(this);
		layout_wx_pay.setOnClickListener(this);
		layout_zifubao_pay.setOnClickListener(this);
		
		// The view ids for the two radios begin with cbx_, so onCheckedChanged matches them as
		// R.id.cbx_wx_pay and R.id.cbx_zifubao_pay.
		radio_wx_pay = (RadioButton) findViewById(R.id.cbx_wx_pay);
		radio_wx_pay.setOnCheckedChangeListener(this);
		radio_zifubao_pay = (RadioButton) findViewById(R.id.cbx_zifubao_pay);
		radio_zifubao_pay.setOnCheckedChangeListener(this);
		
		tv_goods_count = (TextView) findViewById(R.id.tv_goods_count);
		tv_sure_price = (TextView) findViewById(R.id.tv_sure_price);
		tv_all_price = (TextView) findViewById(R.id.all_price);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		tv_postmoney = (TextView) findViewById(R.id.tv_postmoney);
		layout_normaladdress1 = (RelativeLayout) findViewById(R.id.layout_normaladdress1);
		layout_normaladdress1.setOnClickListener(this);
		layout_normaladdress2 = (RelativeLayout) findViewById(R.id.layout_normaladdress2);
		layout_normaladdress2.setOnClickListener(this);
		layout_shopaddress1 = (RelativeLayout) findViewById(R.id.layout_shopaddress1);
		layout_shopaddress1.setOnClickListener(this);
		layout_shopaddress2 = (RelativeLayout) findViewById(R.id.layout_shopaddress2);
		layout_shopaddress2.setOnClickListener(this);
		layout_tohome1 = (RelativeLayout) findViewById(R.id.layout_tohome1);
		layout_tohome1.setOnClickListener(this);
		layout_tohome2 = (RelativeLayout) findViewById(R.id.layout_tohome2);
		layout_tohome2.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("确认订单");

		// The id extra is used only for the preview request. The "aid" and "goods_attr_id" extras
		// are read later, from getIntent, by allparams, toActivity and getCouponsList.
		id = getIntent().getStringExtra("id");
		initview();
		getCheckList(id);
	}

	private void initview() {
		img_shop = (ImageView) findViewById(R.id.img_shop);
		img_normal = (ImageView) findViewById(R.id.img_normal);
		img_tohome = (ImageView) findViewById(R.id.img_tohome);
		tv_contact_name_shop = (TextView) findViewById(R.id.tv_contact_name_shop);
		tv_phone_num__shop = (TextView) findViewById(R.id.tv_phone_num__shop);
		tv_contact_address_shop = (TextView) findViewById(R.id.tv_contact_address_shop);

		tv_contact_name_address = (TextView) findViewById(R.id.tv_contact_name_address);
		tv_phone_num__address = (TextView) findViewById(R.id.tv_phone_num__address);
		tv_contact_address_address = (TextView) findViewById(R.id.tv_contact_address_address);
		
		tv_contact_name_tohome = (TextView) findViewById(R.id.tv_contact_name_tohome);
		tv_phone_num__tohome = (TextView) findViewById(R.id.tv_phone_num__tohome);
		tv_contact_address_tohome = (TextView) findViewById(R.id.tv_contact_address_tohome);

		edit_invoice_title = (EditText) findViewById(R.id.edit_invoice_title);
		cbx_invoice = (CheckBox) findViewById(R.id.cbx_invoice);
		cbx_invoice.setOnCheckedChangeListener(this);
	}

	
	
	
	/**
	 * Fetches the order preview behind a loading dialog. onComplete dismisses the dialog whether
	 * the request succeeds or fails.
	 */
	private void getCheckList(String id) {
		showLoadingDialog("请稍后...");
		CarListPresenter.getOrderList(mContext, id,
				new CarListInterface.CarListRequest() {
					@Override
					public void onSuccess(int code, Object... obj) {
						// obj[0] is the preview and obj[1] the rule text. The success path depends
						// on both being present with those types.
						ShoppingCarInfo preview = (ShoppingCarInfo) obj[0];
						all_price = preview.getAll_price();
						buynow_single_price = preview.getSinglePrice();
						remain_money = preview.getRemain_money();
						postMoney = preview.getPostMoney();
						verify_order = preview.getVerify_order();
						// When the preview has no default address, the empty normal-address layout
						// stays visible and the contact fields keep their empty initial values.
						if (preview.isExitDefaultAddress()) {
							address = preview.getDefalut_address();
							area_name = preview.getDefault_area_name();
							area_id = preview.getDefault_area_id();
							city_id = preview.getDefault_city_id();
							phone_num = preview.getDefault_phone_num();
							contact_name = preview.getDefault_contact_name();
							
							initDefaultAddress();	
						}else {
							layout_normaladdress1.setVisibility(View.VISIBLE);
							layout_normaladdress2.setVisibility(View.GONE);
						}
						 
						// These views are looked up here rather than in init, once the preview
						// data is available.
						TextView tv_name = (TextView) findViewById(R.id.tv_name);
						tv_name.setText(preview.getTitle());
						ImageView img_product = (ImageView) findViewById(R.id.img_product);
						ImageLoader.getInstance().displayImage(
								preview.getProductImgUrl(), img_product);
						all_num = preview.getNum();
						TextView tv_goods_count2 = (TextView) findViewById(R.id.tv_goods_count2);
						tv_goods_count2.setText("X" + all_num);
						tv_single_price = (TextView) findViewById(R.id.tv_single_price);
						// The item price and the order total both come from the preview.
						// all_price, which drives payment and coupons, is read separately from
						// getAll_price.
						tv_single_price.setText(""
								+ Utils.getPrice1(preview.getSinglePrice()));
						tv_all_price.setText(""
								+ Utils.getPrice1(preview.getOrder_price()));
						tv_postmoney.setText("" + Utils.getPrice1(postMoney));
						String rule = (String) obj[1];
						tv_rule.setText(rule);
						// ShowOrHide needs remain_money and all_price set above. getCouponsList
						// runs last because it sends all_price and writes the payable total.
						ShowOrHide();
						getCouponsList();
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
	/**
	 * Picks which balance control to show. When the balance covers the total, or is zero, the
	 * exclusive radio appears. Otherwise the combinable checkbox appears. For example, a balance
	 * of 50 against a total of 120 shows the checkbox, while 200 against 120 shows the radio.
	 */
	private void ShowOrHide() {
		// check and the btn_pay handler test radio_remain_pay's visibility to tell which of these
		// two modes is active.
		if (remain_money >= all_price || remain_money == 0) {
			radio_remain_pay.setVisibility(View.VISIBLE);
			layout_remain_pay.setVisibility(View.GONE);
			layout_remain_pay2.setVisibility(View.VISIBLE);
			radiotv_remain_pay.setText("可用余额" +Utils.getPrice2(remain_money)+"元");
		} else {
			radio_remain_pay.setVisibility(View.GONE);
			layout_remain_pay.setVisibility(View.VISIBLE);
			layout_remain_pay2.setVisibility(View.GONE);
			cbxtv_remain_pay.setText("可用余额" + Utils.getPrice2(remain_money)+"元");
		}
	}

	/**
	 * Builds the form body for Qurl.addorder. Typed text (address, invoice title, contract number)
	 * is Uri-encoded, other values are appended as they are. all_price is a double, so 99 is sent
	 * as "99.0".
	 */
	private StringBuffer allparams() {
		StringBuffer buff = new StringBuffer();
		buff.append("contact_name=");
		buff.append(Uri.encode(contact_name));
		// The three type values map to post_method 1, 2 and 3. Any other value adds no post_method
		// field.
		if (type.equals("shop")) {
			buff.append("&post_method=1");
		}
		if (type.equals("address")) {
			buff.append("&post_method=2");
		}
		if (type.equals("tohome")) {
			buff.append("&post_method=3");
		}
		buff.append("&all_price=");
		buff.append(all_price);
		buff.append("&address=");
		buff.append(Uri.encode(address));
		buff.append("&area_name=");
		buff.append(Uri.encode(area_name));
		buff.append("&area_id=");
		buff.append(area_id);
		buff.append("&phone_num=");
		buff.append(phone_num);
		// The post_time value is a fixed literal rather than a user choice.
		buff.append("&post_time=");
		buff.append("2015年7月24日");
		buff.append("&is_jifen_order=");
		buff.append(0);
		buff.append("&is_tuangou_order=");
		buff.append(0);
		buff.append("&is_real_order=");
		buff.append(1);
		// An empty dijiaquan_id still sends the key with an empty value.
		buff.append("&dijiaquan_id=");
		buff.append(dijiaquan_id);
		buff.append("&city_id=");
		buff.append(city_id);
		buff.append("&is_kaipiao=");
		// is_kaipiao follows the invoice checkbox, but kaipiaoinfo below is always sent, empty
		// when no title was typed.
		if (cbx_invoice.isChecked()) {
			buff.append("1");
		} else {
			buff.append("0");
		}
		buff.append("&kaipiaoinfo="+Uri.encode(edit_invoice_title.getText().toString().trim()));
		String aid = getIntent().getStringExtra("aid");
		String goods_attr_id = getIntent().getStringExtra("goods_attr_id");
		// For example, aid "12", two items and goods_attr_id "7" produce
		// "id=aid||12&count=2&goods_attr_id=7". None of these values are encoded.
		String payid = "id=aid||" + aid + "&count=" + all_num
				+ "&goods_attr_id=" + goods_attr_id;
		buff.append("&" + payid);
		if (cbx_phoneImei.isChecked()) {
			buff.append("&need_chuan=");
			buff.append(1);
		} else {
			buff.append("&need_chuan=");
			buff.append(0);
		}
		// partner_num is added only when the contract field holds non-blank text after trimming.
		String contract_num = edit_contract_num.getText().toString().trim();
		if (!contract_num.equals("")) {
			buff.append("&partner_num=");
			buff.append(Uri.encode(contract_num));
		}
		// The body carries no pay_method yet. check appends it, together with the password when
		// the balance is used.
		buff.append("&verify_order=");
		buff.append(verify_order);
		return buff;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_remain_pay:
			// Toggling through setChecked fires onCheckedChanged, which updates the colors and the
			// remainder texts.
			cbx_remain_pay.setChecked(cbx_remain_pay.isChecked() ? false : true);
			break;
		case R.id.layout_remain_pay2:
			radio_remain_pay.setChecked(true);
			break;
		case R.id.layout_wx_pay:
			radio_wx_pay.setChecked(true);
			break;
		case R.id.layout_zifubao_pay:
			radio_zifubao_pay.setChecked(true);
			break;
		case R.id.layout_phoneImei:
			cbx_phoneImei.setChecked(cbx_phoneImei.isChecked() ? false : true);
			break;
		case R.id.btn_pay:
			// A destination counts as present when the text shown on its filled card has both an
			// address and a phone. Hidden cards keep their text, so an earlier choice in another
			// mode still passes this test.
			String detailAddress_normal = tv_contact_address_address.getText().toString().trim();
			String phone_num_normal = tv_phone_num__address.getText().toString().trim();
			String detailAddress_shop = tv_contact_address_shop.getText().toString().trim();
			String phone_num_shop = tv_phone_num__shop.getText().toString().trim();
			String detailAddress_tohome = tv_contact_address_tohome.getText().toString().trim();
			String phone_num_tohome = tv_phone_num__tohome.getText().toString().trim();
			boolean normalEmpty = false;
			boolean shopEmpty = false;
			boolean tohomeEmpty = false;
			if (detailAddress_normal.equals("") || phone_num_normal.equals("")) {
				normalEmpty = true;
			}
			if (detailAddress_shop.equals("") || phone_num_shop.equals("")) {
				shopEmpty = true;
			}
			if (detailAddress_tohome.equals("") || phone_num_tohome.equals("")) {
				tohomeEmpty = true;
			}
			// Payment proceeds only if at least one of the three cards has an address and a phone.
			if ((normalEmpty) && (shopEmpty) && (tohomeEmpty)) {
				showCustomToast("请选择寄送地址");
				return;
			}
			// An invoice with a blank title stops payment before any request is sent.
			if (cbx_invoice.isChecked()) {
				if (edit_invoice_title.getText().toString().trim().equals("")) {
					showCustomToast("请输入开具抬头");
					return;
				}
			}
			// The accepted controls depend on ShowOrHide's mode. With the radio hidden, the
			// balance checkbox counts; with it shown, the balance radio counts.
			if (radio_remain_pay.getVisibility()== View.GONE) {
				if ((radio_zifubao_pay.isChecked()) || (radio_wx_pay.isChecked())
						|| (cbx_remain_pay.isChecked())) {
					check(allparams());
					return;
				}
			}else {
				if ((radio_zifubao_pay.isChecked()) || (radio_wx_pay.isChecked())
						|| (radio_remain_pay.isChecked())) {
					check(allparams());
					return;
				}
			}
			// Reached only when none of the accepted payment controls is checked, because every
			// successful path returns.
			showCustomToast("请选择支付方式");
			break;
		case R.id.cbx_shop:
			toActivity(R.id.cbx_shop);
			break;
		case R.id.layout_shopaddress1:
			toActivity(R.id.layout_shopaddress1);
			break;
		case R.id.layout_shopaddress2:
			toActivity(R.id.layout_shopaddress2);
			break;
		case R.id.cbx_address:
			toActivity(R.id.cbx_address);
			break;
		case R.id.layout_normaladdress1:
			toActivity(R.id.layout_normaladdress1);
			break;
		case R.id.layout_normaladdress2:
			toActivity(R.id.layout_normaladdress2);
			break;
		case R.id.cbx_tohome:
			toActivity(R.id.cbx_tohome);
			break;
		case R.id.layout_tohome1:
			toActivity(R.id.layout_tohome1);
			break;
		case R.id.layout_tohome2:
			toActivity(R.id.layout_tohome2);
			break;
		case R.id.relayout_modifyconpons:
			toActivity(R.id.relayout_modifyconpons);
			break;
		case R.id.relayout_useconpons:
			toActivity(R.id.relayout_useconpons);
			break;
		case R.id.layout_invoice:
			cbx_invoice.setChecked(cbx_invoice.isChecked() ? false : true);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the delivery checkbox that matches the tapped view, then opens the matching picker
	 * with request code 1. Coupons open CouponsActivity with the current coupon id, the aid extra
	 * and the total as text.
	 */
	private void toActivity(int viewid) {
		if ((viewid == R.id.cbx_shop)||(viewid == R.id.layout_shopaddress1)||(viewid == R.id.layout_shopaddress2)) {
			cbx_address.setChecked(false);
			cbx_shop.setChecked(true);
			cbx_tohome.setChecked(false);
			Intent intent = new Intent();
			intent.setClass(mContext, ShopSelectActivity.class);
			intent.putExtra("to", "shop");
			// contact_id starts as "" and can become null if a picker result lacks it, so null is
			// sent as "".
			if (contact_id != null) {
				intent.putExtra("contact_id", contact_id);
			} else {
				intent.putExtra("contact_id", "");
			}
			startActivityForResult(intent, 1);
		}else if ((viewid == R.id.layout_normaladdress1)||(viewid == R.id.layout_normaladdress2)||(viewid == R.id.cbx_address)){
			cbx_shop.setChecked(false);
			cbx_address.setChecked(true);
			cbx_tohome.setChecked(false);
			Intent intent = new Intent();
			intent.setClass(mContext, AddressActivity.class);
			intent.putExtra("to", "address");
			// Both address modes open AddressActivity and differ only in the type extra (1 or 2)
			// and the "to" value.
			intent.putExtra("type", 1);
			if (contact_id != null) {
				intent.putExtra("contact_id", contact_id);
			} else {
				intent.putExtra("contact_id", "");
			}
			intent.putExtra("canselect", true);
			startActivityForResult(intent, 1);
		}else if ((viewid == R.id.layout_tohome1)||(viewid == R.id.layout_tohome2)||(viewid == R.id.cbx_tohome)){
			cbx_shop.setChecked(false);
			cbx_address.setChecked(false);
			cbx_tohome.setChecked(true);
			Intent intent = new Intent();
			intent.setClass(mContext, AddressActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("to", "tohome");
			if (contact_id != null) {
				intent.putExtra("contact_id", contact_id);
			} else {
				intent.putExtra("contact_id", "");
			}
			intent.putExtra("canselect", true);
			startActivityForResult(intent, 1);
		}else if ((viewid == R.id.relayout_useconpons)||(viewid == R.id.relayout_modifyconpons)) {
			Intent intent = new Intent();
			intent.setClass(mContext, CouponsActivity.class);
			if (dijiaquan_id.equals("")) {
				intent.putExtra("dijiaquan_id","");
			}else {
				intent.putExtra("dijiaquan_id", dijiaquan_id);
			}
			intent.putExtra("aid",getIntent().getStringExtra("aid"));
			// Concatenating with "" sends the total as a string, for example 120.0 becomes
			// "120.0".
			intent.putExtra("allprice",all_price+"");
			startActivityForResult(intent,1);
		}
	}

	/**
	 * Appends pay_method and submits the order. Balance payment first asks for a password through
	 * DialogUtil.showPayDialog, and the order is sent only once a non-empty password is entered.
	 */
	private void check(final StringBuffer buff) {
		// The two branches differ only in which balance control they read: the checkbox when the
		// radio is hidden, the radio otherwise.
		if (radio_remain_pay.getVisibility() == View.GONE) {
			if (cbx_remain_pay.isChecked()) {
				buff.append("&pay_method=3");
				// pay_method=3 is added before the dialog opens. The password is appended only
				// when surePay gets non-empty text, and the dialog is cancelled first.
				DialogUtil.showPayDialog(mContext,
						new DialogUtil.Pay() {
							@Override
							public void surePay(String password, Dialog alertDialog) {
								if (!password.equals("")) {
									alertDialog.cancel();
									buff.append("&pay_password=");
									buff.append(password);
									gerateOrder(buff.toString());
								} else {
									showCustomToast("请输入支付密码");
								}
							}

							@Override
							public void toModifyPwdAcitivity() {
								Intent intent = new Intent();
								intent.setClass(mContext,
										EditPayPasswordActivity.class);
								startActivity(intent);
							}
						});
			} else {
				// The two radios are kept exclusive by onCheckedChanged, so at most one pay_method
				// is appended here.
				if (radio_zifubao_pay.isChecked()) {
					buff.append("&pay_method=1");
				}
				if (radio_wx_pay.isChecked()) {
					buff.append("&pay_method=5");
				}
				gerateOrder(buff.toString());
			}	
		}else {
			if (radio_remain_pay.isChecked()) {
				buff.append("&pay_method=3");
				DialogUtil.showPayDialog(mContext,
						new DialogUtil.Pay() {
							@Override
							public void surePay(String password, Dialog alertDialog) {
								if (!password.equals("")) {
									alertDialog.cancel();
									buff.append("&pay_password=");
									buff.append(password);
									gerateOrder(buff.toString());
								} else {
									showCustomToast("请输入支付密码");
								}
							}

							@Override
							public void toModifyPwdAcitivity() {
								Intent intent = new Intent();
								intent.setClass(mContext,
										EditPayPasswordActivity.class);
								startActivity(intent);
							}
						});
			} else {
				if (radio_zifubao_pay.isChecked()) {
					buff.append("&pay_method=1");
				}
				if (radio_wx_pay.isChecked()) {
					buff.append("&pay_method=5");
				}
				gerateOrder(buff.toString());
			}
		}
		
	}
	
	/**
	 * Posts the order body to Qurl.addorder behind a loading dialog. A non-null list of PayInfo
	 * goes to payWay; with a null list, the order counts as paid only when the first toast text
	 * matches the success message.
	 */
	private void gerateOrder(String content){
		showLoadingDialog("请稍后...");
		CarListPresenter.generateOrder(mContext, content,Qurl.addorder, new CarListInterface.ProductAllInfo() {
			@Override
			public void onFailure(String msg) {
				showCustomToast(msg);
			}
			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}
			@Override
			public void onSuccess(Object result,String... toast) {
				// Unchecked cast: the presenter's result must be an ArrayList of PayInfo or null.
				ArrayList<PayInfo> payinfo = (ArrayList<PayInfo>) result;
				if (payinfo != null) {
					payWay(payinfo);
				}else {
					if (toast[0].equals("支付成功")) {
						// toast[1] is passed to PaySuccess as the order id.
						PaySuccess(toast[1]);
					}
				}
			}
		});
	}

	/**
	 * Continues payment with the first PayInfo in the list, choosing the route from the checked
	 * radio. The alipay callbacks map to PaySuccess and PayFailure.
	 */
	private void payWay(final ArrayList<PayInfo> payinfo){
		if (radio_zifubao_pay.isChecked()) {
			AliPayUtil alipay = new AliPayUtil(this,new AliPayUtil.onAliPayListener() {
				
				@Override
				public void onSuccess(String msg) {
					PaySuccess(payinfo.get(0).getOrder_id());
				}
				
				@Override
				public void onFailure(String msg) {
					PayFailure();
				}
			});
			// The sign of the first entry is handed to AliPayUtil. Success reuses that entry's
			// order id.
			alipay.pay(payinfo.get(0).sign);
		}else if (radio_wx_pay.isChecked()) {
			// Wxpay comes from WxPayActivity. It takes the order id, money and subject of the
			// first entry and the Qurl.wxpay endpoint, and reports back through the PaySuccess and
			// PayFailure overrides.
			Wxpay(payinfo.get(0).getOrder_id(), payinfo.get(0).getMoney(), payinfo.get(0).getSubject(), Qurl.wxpay);
		}else {
			// Reached when neither external radio is checked, for example when only the balance
			// was chosen but the server still returned pay info.
			showCustomToast("支付失败，请检查账户余额是否充足");
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// The "from" extra becomes type, and it decides which card is filled and which
			// post_method allparams sends.
			if (resultCode == 1) {
				contact_id = data.getStringExtra("contact_id");
				contact_name = data.getStringExtra("contact_name");
				address = data.getStringExtra("address");
				area_name = data.getStringExtra("area_name");
				area_id = data.getStringExtra("area_id");
				city_id = data.getStringExtra("city_id");
				phone_num = data.getStringExtra("phone_num");
				type = data.getStringExtra("from");
				// Shop mode shows the filled shop card at full opacity and puts the other two
				// cards back to their empty, dimmed layouts. Its address text puts address before
				// area_name, while the other two modes put area_name first.
				if (type.equals("shop")) {
					layout_shopaddress1.setVisibility(View.GONE);
					layout_shopaddress2.setVisibility(View.VISIBLE);
					layout_normaladdress1.setVisibility(View.VISIBLE);
					layout_normaladdress2.setVisibility(View.GONE);
					layout_tohome1.setVisibility(View.VISIBLE);
					layout_tohome2.setVisibility(View.GONE);
					img_tohome.setAlpha(0.4f);
					img_shop.setAlpha(1.0f);
					img_normal.setAlpha(0.4f);
					tv_contact_name_shop.setText("负责人："+contact_name);
					tv_phone_num__shop.setText(phone_num);
					tv_contact_address_shop.setText(address + area_name);
				} else if (type.equals("address")) {
					// initViewStatus already sets these alphas. The three calls below repeat the
					// same values.
					initViewStatus(true);
					img_tohome.setAlpha(0.4f);
					img_shop.setAlpha(0.4f);
					img_normal.setAlpha(1.0f);
					if (contact_name.length()>4) {
						tv_contact_name_address.setText("收货人："+contact_name.substring(0, 4)+"...");
					}else {
						tv_contact_name_address.setText("收货人："+contact_name);
					}
					tv_phone_num__address.setText(phone_num);
					tv_contact_address_address.setText(area_name + address);
				}else if (type.equals("tohome")) {
					layout_normaladdress1.setVisibility(View.VISIBLE);
					layout_normaladdress2.setVisibility(View.GONE);
					layout_shopaddress1.setVisibility(View.VISIBLE);
					layout_shopaddress2.setVisibility(View.GONE);
					layout_tohome1.setVisibility(View.GONE);
					layout_tohome2.setVisibility(View.VISIBLE);
					img_tohome.setAlpha(1.0f);
					img_shop.setAlpha(0.4f);
					img_normal.setAlpha(0.4f);
					if (contact_name.length()>4) {
						tv_contact_name_tohome.setText("收货人："+contact_name.substring(0, 4)+"...");
					}else {
						tv_contact_name_tohome.setText("收货人："+contact_name);
					}
					
					tv_phone_num__tohome.setText(phone_num);
					tv_contact_address_tohome.setText(area_name + address);
				}
			}
			if (resultCode == 2) {
				// status 1 means a coupon was chosen. Any other value, including a missing extra
				// defaulting to 0, clears the coupon.
				int status = data.getIntExtra("status", 0);
				if (status == 1) {
					coupons_value = data.getDoubleExtra("value",0);
					dijiaquan_id = data.getStringExtra("quanid");
					// The minimum arrives as a double, so 100 is shown as "100.0".
					String coupons_min = data.getDoubleExtra("coupons_min",0)+"";
					String coupons_describle = data.getStringExtra("coupons_describle");
					String deadline = data.getStringExtra("deadline");
					tv_use_deadline.setText("使用截止日期："+deadline);
					tv_coupons_describle.setText(coupons_describle);
					tv_coupons_min.setText("满"+coupons_min+"减"+coupons_value);
					tv_coupons_value1.setText(coupons_value+"");
					relayout_modifyconpons.setVisibility(View.VISIBLE);
					relayout_useconpons.setVisibility(View.GONE);
				}else {
					coupons_value = 0;
					dijiaquan_id = "";
					relayout_modifyconpons.setVisibility(View.GONE);
					relayout_useconpons.setVisibility(View.VISIBLE);
				}
				// The remainder texts are refreshed only in combined mode. For example, a total of
				// 120, a balance of 50 and a coupon of 10 give 60.
				if (cbx_remain_pay.isChecked()) {
					tv_zhifubaopay_left.setText("剩余"+Utils.getPrice1(all_price - remain_money - coupons_value));
					tv_wxpay_left.setText("剩余"+Utils.getPrice1(all_price - remain_money - coupons_value));
				}
				// Re-queries coupons so the count text and payable total reflect the new choice.
				getCouponsList();
			}
			
			
			break;

		default:
			break;
		}
	}
	

	/**
	 * Shows a toast, opens FinishPayActivity with the order id under "order_title" and finishes,
	 * so back does not return to a paid order.
	 */
	@Override
	public void PaySuccess(String order_id) {//重写wxpayactivity的方法
		showCustomToast("支付成功");
		Intent intent = new Intent(mContext,FinishPayActivity.class);
		intent.putExtra("order_title",order_id);
		startActivity(intent);
		finish();
	}

	/**
	 * Opens FailPayActivity and finishes this screen, so the order must be started again from the
	 * previous screen.
	 */
	@Override
	public void PayFailure() {
		showCustomToast("支付失败");
		startActivity(new Intent(mContext, FailPayActivity.class));
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (layout_normaladdress1.getVisibility() == View.GONE) {
			cbx_address.setChecked(true);
			cbx_shop.setChecked(false);
			cbx_tohome.setChecked(false);
		}
		if (layout_shopaddress1.getVisibility() == View.GONE) {
			cbx_shop.setChecked(true);
			cbx_address.setChecked(false);
			cbx_tohome.setChecked(false);
		}
		// Checks run in order, so if several filled layouts were visible the last match wins:
		// to-home over shop over address.
		if (layout_tohome1.getVisibility() == View.GONE) {
			cbx_shop.setChecked(false);
			cbx_address.setChecked(false);
			cbx_tohome.setChecked(true);
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cbx_remain_pay:
			// The remainder text stays visible only next to the checked external radio. Both are
			// filled with total minus balance minus coupon, for example 120 - 50 - 10 = 60.
			if (isChecked) {
				cbxtv_remain_pay.setTextColor(Color.parseColor("#f24a6c"));
				if (radio_wx_pay.isChecked()) {
					tv_wxpay_left.setVisibility(View.VISIBLE);
					tv_zhifubaopay_left.setVisibility(View.GONE);
				}else if (radio_zifubao_pay.isChecked()) {
					tv_wxpay_left.setVisibility(View.GONE);
					tv_zhifubaopay_left.setVisibility(View.VISIBLE);
				}else {
					tv_wxpay_left.setVisibility(View.GONE);
					tv_zhifubaopay_left.setVisibility(View.GONE);
				}
				tv_zhifubaopay_left.setText("剩余"+Utils.getPrice1(all_price - remain_money - coupons_value));
				tv_wxpay_left.setText("剩余"+Utils.getPrice1(all_price - remain_money - coupons_value));
			}else {
				tv_zhifubaopay_left.setText("");
				tv_wxpay_left.setText("");
				cbxtv_remain_pay.setTextColor(Color.parseColor("#4c4c4c"));
			}
			break;
		case R.id.radio_remain_pay:
			// Selecting the balance radio unchecks both external radios. Their own cases ignore
			// the unchecked event, so the visible remainder text is not reset.
			if (isChecked) {
				radiotv_remain_pay.setTextColor(Color.parseColor("#f24a6c"));
				radio_wx_pay.setChecked(false);
				radio_zifubao_pay.setChecked(false);
			}else {
				radiotv_remain_pay.setTextColor(Color.parseColor("#4c4c4c"));
			}
			break;
		// These radios uncheck the other pay ways and switch which remainder text is visible. Its
		// content is set by the balance checkbox and coupon results.
		case R.id.cbx_wx_pay:
			if (isChecked) {
				radio_zifubao_pay.setChecked(false);
				radio_remain_pay.setChecked(false);
				tv_wxpay_left.setVisibility(View.VISIBLE);
				tv_zhifubaopay_left.setVisibility(View.GONE);
			}
			break;
		case R.id.cbx_zifubao_pay:
			if (isChecked) {
				radio_wx_pay.setChecked(false);
				radio_remain_pay.setChecked(false);
				tv_wxpay_left.setVisibility(View.GONE);
				tv_zhifubaopay_left.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.cbx_invoice:
			// Only the title field's visibility changes. Its text is kept and still sent by
			// allparams even when the invoice is unchecked.
			if (isChecked) {
				edit_invoice_title.setVisibility(View.VISIBLE);
			}else {
				edit_invoice_title.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for the coupons that fit this product and total, then rewrites the coupon card and the
	 * payable amount. It runs after the preview loads and after each coupon result.
	 */
	private void getCouponsList() {
		// The query is built by plain concatenation with a fixed type of 5. The aid extra and the
		// double total are appended as they are, for example goods_price=120.0.
		String params = "type=" + 5 + "&goods_id="
				+ getIntent().getStringExtra("aid") + "&goods_price="
				+ all_price;
		CouponsListPresenter.getCouponsList(mContext, params,
				new CouponsListInterface() {

					@Override
					public void onSuccess(Object disCountList) {
						ArrayList<CouponsInfo> couponsInfos = (ArrayList<CouponsInfo>) disCountList;
						// An empty list clears any selected coupon and switches back to the
						// use-coupon row.
						if (couponsInfos.size() == 0) {
							coupons_value = 0;
							dijiaquan_id = "";
							relayout_modifyconpons.setVisibility(View.GONE);
							relayout_useconpons.setVisibility(View.VISIBLE);
							tv_conpons_cont.setText("暂无可用优惠券，去看看示例商城活动吧");
						} else {
							// The use-coupon row being visible means no coupon is selected, so
							// only the count is shown. Otherwise the selected coupon is checked
							// against the new list.
							if (relayout_useconpons.getVisibility() == View.VISIBLE) {
								tv_conpons_cont.setText("此订单有" +couponsInfos.size()+ "张优惠券可供选择");
							} else {
								boolean isAvilable = isCouponsAvailble(couponsInfos);
								if (!isAvilable) {
									coupons_value = 0;
									dijiaquan_id = "";
									relayout_modifyconpons.setVisibility(View.GONE);
									relayout_useconpons.setVisibility(View.VISIBLE);
									tv_conpons_cont.setText("暂无可用优惠券，去看看示例商城活动吧");
								}
							}
						}
						// Runs on every success, after any reset above. For example, a total of
						// 120 with a coupon of 10 shows -10 and 110 payable, and with no coupon it
						// shows 120 payable.
						tv_coupons_value2.setText(""+ Utils.getPrice1(-coupons_value));
						tv_sure_price.setText("需支付："+ Utils.getPrice1(all_price-coupons_value));
					}

					@Override
					public void onFailure(String msg) {
						showCustomToast(msg);
					}

					@Override
					public void onComplete() {

					}

				});
	}
	
	/**
	 * True only when a coupon is selected and its id equals the quan id of some entry in the list.
	 * An empty dijiaquan_id returns false without scanning.
	 */
	private boolean isCouponsAvailble(ArrayList<CouponsInfo> couponsInfos ){
		boolean isAvilable = false;
		if (!dijiaquan_id.equals("")) {
			for (int i = 0; i < couponsInfos.size(); i++) {
				if (couponsInfos.get(i).getQuan_id().equals(dijiaquan_id)) {
					isAvilable = true;
					break;
				}
			}
		}
		return isAvilable;
	}
}
