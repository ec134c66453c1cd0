package com.caltetix.teemomaker.ui.shoppingcar;

import com.caltetix.teemomaker.ui.address.AddressInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车里的一项（商品、所选规格、数量）。订单预览在此之上再填入该项的订单金额、余额、默认地址等
 * （readOrder）。
 */
public class ShoppingCarInfo {
	/** cart lines only */
	private String cartid;
	private String aid;
	private String goods_attr_id;
	/** 所选规格的名称，无规格为 "" */
	private String goods_attr;
	/** cart lines only: JSON text of the goods' specs [{goods_attr_id, name, price}] */
	private String guige;
	private String title;
	private String productImgUrl;
	private double singlePrice;
	private int num;

	private double order_price;
	private double postMoney;
	private double all_price;
	private double remain_money;
	private String verify_order;
	/** null when the user has no default address */
	private AddressInfo defaultAddress;

	/**
	 * item: {aid, goods_attr_id, goods_attr, subject, picurl, price, num}; a cart line adds cartid and
	 * guige[].
	 */
	public ShoppingCarInfo(JSONObject item) throws JSONException {
		aid = item.getString("aid");
		goods_attr_id = item.getString("goods_attr_id");
		goods_attr = item.getString("goods_attr");
		cartid = item.optString("cartid");
		JSONArray specs = item.optJSONArray("guige");
		guige = specs == null ? "[]" : specs.toString();
		title = item.getString("subject");
		productImgUrl = item.getString("picurl");
		singlePrice = item.getDouble("price");
		num = item.getInt("num");
	}

	/**
	 * content of the order preview: order_price (goods subtotal), post_money, all_price
	 * (subtotal + postage), remain_money (the user's balance), verify_order, and default_address
	 * when the user has one.
	 */
	public void readOrder(JSONObject content) throws JSONException {
		order_price = content.getDouble("order_price");
		postMoney = content.getDouble("post_money");
		all_price = content.getDouble("all_price");
		remain_money = content.getDouble("remain_money");
		verify_order = content.getString("verify_order");
		JSONObject address = content.optJSONObject("default_address");
		defaultAddress = address == null ? null : new AddressInfo(address);
	}

	public String getCartid() {
		return cartid;
	}

	public String getAid() {
		return aid;
	}

	public String getGoods_attr_id() {
		return goods_attr_id;
	}

	public String getGoods_attr() {
		return goods_attr;
	}

	public String getGuige() {
		return guige;
	}

	public String getTitle() {
		return title;
	}

	public String getProductImgUrl() {
		return productImgUrl;
	}

	public double getSinglePrice() {
		return singlePrice;
	}

	public int getNum() {
		return num;
	}

	public double getOrder_price() {
		return order_price;
	}

	public double getPostMoney() {
		return postMoney;
	}

	public double getAll_price() {
		return all_price;
	}

	public double getRemain_money() {
		return remain_money;
	}

	public String getVerify_order() {
		return verify_order;
	}

	public boolean isExitDefaultAddress() {
		return defaultAddress != null;
	}

	public String getDefalut_address() {
		return defaultAddress.address;
	}

	public String getDefault_area_name() {
		return defaultAddress.area_name;
	}

	public String getDefault_area_id() {
		return defaultAddress.area_id;
	}

	public String getDefault_city_id() {
		return defaultAddress.city_id;
	}

	public String getDefault_phone_num() {
		return defaultAddress.phone_num;
	}

	public String getDefault_contact_name() {
		return defaultAddress.contact_name;
	}
}
