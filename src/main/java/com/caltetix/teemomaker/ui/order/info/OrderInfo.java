/*
 * Holds one order's summary as public string fields, each with a plain getter and setter. Because
 * the fields are public, callers can bypass the accessors, and both routes reach the same value.
 * Money and counts are stored as text, so any code that computes with them has to parse them
 * first.
 */
package com.caltetix.teemomaker.ui.order.info;

public class OrderInfo {

	/**
	 * The four status fields sit side by side as separate strings. Nothing in this class links
	 * them or checks them against each other.
	 */
	public String daishouhuo;//待收货
	public String yiqueren;//已确认
	public String daifukuan;//待付款
	public String tuihuo;//退货
	public String order_title;
	public String create_time;
	public String is_pay_change;
	/**
	 * This is text, not a number. For example, "12.50" only becomes 12.5 after a caller parses it,
	 * and text that is empty or not numeric fails at that step.
	 */
	public String actual_pay_money;
	/**
	 * num and goods_number are two separate fields. Setting one never updates the other.
	 */
	public String num;//商品数量
	public String goods_number;//商品件数
	public String subject;
	public String picurl;
	/**
	 * help_url and contact_num are copied through unchanged. No format is checked on set or get.
	 */
	public String help_url;//帮助地址
	public String contact_num;//联系电话

	public String getContact_num() {
		return contact_num;
	}

	public void setContact_num(String contact_num) {
		this.contact_num = contact_num;
	}

	public String getHelp_url() {
		return help_url;
	}

	public void setHelp_url(String help_url) {
		this.help_url = help_url;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getActual_pay_money() {
		return actual_pay_money;
	}

	public void setActual_pay_money(String actual_pay_money) {
		this.actual_pay_money = actual_pay_money;
	}

	public String getIs_pay_change() {
		return is_pay_change;
	}

	public void setIs_pay_change(String is_pay_change) {
		this.is_pay_change = is_pay_change;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getOrder_title() {
		return order_title;
	}

	public void setOrder_title(String order_title) {
		this.order_title = order_title;
	}

	public String getTuihuo() {
		return tuihuo;
	}

	public void setTuihuo(String tuihuo) {
		this.tuihuo = tuihuo;
	}

	public String getDaifukuan() {
		return daifukuan;
	}

	public void setDaifukuan(String daifukuan) {
		this.daifukuan = daifukuan;
	}

	public String getYiqueren() {
		return yiqueren;
	}

	public void setYiqueren(String yiqueren) {
		this.yiqueren = yiqueren;
	}

	public String getDaishouhuo() {
		return daishouhuo;
	}

	public void setDaishouhuo(String daishouhuo) {
		this.daishouhuo = daishouhuo;
	}
}
