/*
 * Reads the fields of an order that still needs external payment from a JSON content object in its
 * constructor. The signed order string is exposed as a public field, the rest through getters.
 */
package com.caltetix.teemomaker.ui.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单后还需在外部支付的一笔：取自 addorder 回复的 content{sign, order{order_id, need_money,
 * product[0]{subject}}}。
 */
public class PayInfo {
	/** 服务器已签名的支付宝订单串 */
	public String sign;
	private String order_id;
	private String money;
	private String subject;

	/**
	 * Any missing key, or an empty product array, throws JSONException, so no half-filled PayInfo
	 * is created. Only the first product's subject is kept.
	 */
	public PayInfo(JSONObject content) throws JSONException {
		sign = content.getString("sign");
		JSONObject order = content.getJSONObject("order");
		order_id = order.getString("order_id");
		money = order.getString("need_money");
		subject = order.getJSONArray("product").getJSONObject(0).getString("subject");
	}

	public String getOrder_id() {
		return order_id;
	}

	/** 还需支付的金额（need_money） */
	public String getMoney() {
		return money;
	}

	public String getSubject() {
		return subject;
	}
}
