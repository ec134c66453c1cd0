/*
 * Carries one order line together with order-level data: recipient, totals, payment, express
 * tracking, return times and invoice fields. ConfirmItemClickActivity fills its header, thumbnails
 * and tracking views from lists of these. It then sends the detail list through an Intent to
 * GoodsListActivity, where each item feeds the spec dialog. Most fields are public strings.
 * postMoney and Remain_money are private doubles, and a few strings are private with accessors
 * only.
 */
package com.caltetix.teemomaker.ui.order.info;

import java.io.Serializable;

/**
 * Serializable is required because an ArrayList of these travels through Intent.putExtra and comes
 * back via getSerializableExtra. Every field type must therefore stay serializable, or passing the
 * list fails at runtime.
 */
public class OrderItemInfo implements Serializable{

	public String contact_name;
	public String phone_num;
	public String address;
	/**
	 * picurl drives two uses: the thumbnail strip on the detail screen, and the image in the
	 * goods-list spec dialog.
	 */
	public String picurl;
	public String total_number;
	/**
	 * total_price and actual_pay_money are numeric text. The detail screen parses both with
	 * Double.valueOf, so null throws NullPointerException and non-numeric text throws
	 * NumberFormatException there.
	 */
	public String total_price;
	public String dijia_value;
	public String actual_pay_money;
	public String order_title;
	public String create_time;
	public String pay_method;
	/**
	 * aid is the first argument handed to the spec dialog when a goods-list row is tapped.
	 */
	public String aid;
	public String subject;
	/**
	 * GoodsListActivity parses single_price with Double.valueOf. For example, "9.9" becomes 9.9,
	 * while null or "" throws before the dialog opens.
	 */
	public String single_price;
	public String goods_attr;
	/**
	 * goods_number and guige reach the spec dialog unchanged, as the count and the last argument.
	 */
	public String goods_number;
	public String guige;
	private String contract_num;
	private String invoice_title;
	/**
	 * postMoney is a double, so an item whose setter was never called reads 0.0. The detail screen
	 * formats it with Utils.getPrice1.
	 */
	private double postMoney;
	private String partner_num;
	private String need_chuan;
	/**
	 * The field name starts with a capital letter. The setter assigns it without "this." because
	 * the parameter name differs in case.
	 */
	private double Remain_money;
	/**
	 * order is the key the detail screen passes to the express request. It is read from the first
	 * item only.
	 */
	public String order;
	/**
	 * In tracking responses, nu and com are read from each entry and shown as the waybill number
	 * and company name.
	 */
	public String nu;
	public String com;
	public String context;
	public String time;
	public String alipayInfo;
	/**
	 * The detail screen shows the tracking-number line only when this is neither null nor empty,
	 * and hides it otherwise.
	 */
	public String wuliu_num;//物流单号
	/**
	 * express_picurl is loaded into the express logo view from each tracking entry.
	 */
	public String express_picurl;//快递图片
	public String back_create_time;//退货申请时间
	public String back_confirm_time;//退货确认时间
	public String order_id;
	public String order_id_other;
	public String pay_method_other;
	public String weixintext;
	public String taobaotext;
	public String wingpaytext;
	public String is_kaipiao;
	public String kaipiaoinfo;
	/**
	 * The detail screen calls equals("1") on this value. Only "1" shows the buyer section, any
	 * other text hides it, and null throws NullPointerException.
	 */
	public String is_buyer;

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getPhone_num() {
		return phone_num;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getTotal_number() {
		return total_number;
	}

	public void setTotal_number(String total_number) {
		this.total_number = total_number;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getDijia_value() {
		return dijia_value;
	}

	public void setDijia_value(String dijia_value) {
		this.dijia_value = dijia_value;
	}

	public String getActual_pay_money() {
		return actual_pay_money;
	}

	public void setActual_pay_money(String actual_pay_money) {
		this.actual_pay_money = actual_pay_money;
	}

	public String getOrder_title() {
		return order_title;
	}

	public void setOrder_title(String order_title) {
		this.order_title = order_title;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getPay_method() {
		return pay_method;
	}

	public void setPay_method(String pay_method) {
		this.pay_method = pay_method;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSingle_price() {
		return single_price;
	}

	public void setSingle_price(String single_price) {
		this.single_price = single_price;
	}

	public String getGoods_attr() {
		return goods_attr;
	}

	public void setGoods_attr(String goods_attr) {
		this.goods_attr = goods_attr;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getGuige() {
		return guige;
	}

	public void setGuige(String guige) {
		this.guige = guige;
	}

	public String getContract_num() {
		return contract_num;
	}

	public void setContract_num(String contract_num) {
		this.contract_num = contract_num;
	}

	public String getInvoice_title() {
		return invoice_title;
	}

	public void setInvoice_title(String invoice_title) {
		this.invoice_title = invoice_title;
	}

	public double getPostMoney() {
		return postMoney;
	}

	public void setPostMoney(double postMoney) {
		this.postMoney = postMoney;
	}

	public String getPartner_num() {
		return partner_num;
	}

	public void setPartner_num(String partner_num) {
		this.partner_num = partner_num;
	}

	public String getNeed_chuan() {
		return need_chuan;
	}

	public void setNeed_chuan(String need_chuan) {
		this.need_chuan = need_chuan;
	}

	public double getRemain_money() {
		return Remain_money;
	}

	/**
	 * Assigns the capitalised field directly. The lowercase parameter does not shadow it.
	 */
	public void setRemain_money(double remain_money) {
		Remain_money = remain_money;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getNu() {
		return nu;
	}

	public void setNu(String nu) {
		this.nu = nu;
	}

	public String getCom() {
		return com;
	}

	public void setCom(String com) {
		this.com = com;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getExpress_picurl() {
		return express_picurl;
	}

	public void setExpress_picurl(String express_picurl) {
		this.express_picurl = express_picurl;
	}

	public String getBack_create_time() {
		return back_create_time;
	}

	public void setBack_create_time(String back_create_time) {
		this.back_create_time = back_create_time;
	}

	public String getBack_confirm_time() {
		return back_confirm_time;
	}

	public void setBack_confirm_time(String back_confirm_time) {
		this.back_confirm_time = back_confirm_time;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_id_other() {
		return order_id_other;
	}

	public void setOrder_id_other(String order_id_other) {
		this.order_id_other = order_id_other;
	}

	public String getPay_method_other() {
		return pay_method_other;
	}

	public void setPay_method_other(String pay_method_other) {
		this.pay_method_other = pay_method_other;
	}

	public String getWeixintext() {
		return weixintext;
	}

	public void setWeixintext(String weixintext) {
		this.weixintext = weixintext;
	}

	public String getTaobaotext() {
		return taobaotext;
	}

	public void setTaobaotext(String taobaotext) {
		this.taobaotext = taobaotext;
	}

	public String getWingpaytext() {
		return wingpaytext;
	}

	public void setWingpaytext(String wingpaytext) {
		this.wingpaytext = wingpaytext;
	}

	public String getIs_kaipiao() {
		return is_kaipiao;
	}

	public void setIs_kaipiao(String is_kaipiao) {
		this.is_kaipiao = is_kaipiao;
	}

	public String getKaipiaoinfo() {
		return kaipiaoinfo;
	}

	public void setKaipiaoinfo(String kaipiaoinfo) {
		this.kaipiaoinfo = kaipiaoinfo;
	}

	public String getAlipayInfo() {
		return alipayInfo;
	}

	public void setAlipayInfo(String alipayInfo) {
		this.alipayInfo = alipayInfo;
	}

	public String getWuliu_num() {
		return wuliu_num;
	}

	public void setWuliu_num(String wuliu_num) {
		this.wuliu_num = wuliu_num;
	}

	public String getIs_buyer() {
		return is_buyer;
	}

	public void setIs_buyer(String is_buyer) {
		this.is_buyer = is_buyer;
	}

}
