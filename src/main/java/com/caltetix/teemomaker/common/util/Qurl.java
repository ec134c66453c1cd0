/*
 * Builds every server endpoint address as a string constant by appending a path to HOST, so all
 * requests go to one base address fixed when the class loads. Callers pass these strings straight
 * to the HTTP client. getapppage is the only one that ends in a query and needs a page id appended
 * by the caller, unencoded by this class.
 */
package com.caltetix.teemomaker.common.util;

/**
 * 服务器接口地址。服务器地址取自系统属性 teemomaker.server，默认 http://localhost:8080/。
 */
public class Qurl {

	/**
	 * Read once, when Qurl is first loaded. Setting the property later has no effect, because
	 * every constant below is already built from this value. HOST must end with "/" since paths
	 * are appended with no separator: the login constant is HOST immediately followed by "login".
	 */
	public static final String HOST = System.getProperty("teemomaker.server", "http://localhost:8080/");

	/**
	 * Each constant is a plain concatenation fixed at class load. None is encoded or checked, so a
	 * HOST without its trailing slash would run host and path together in every entry.
	 */
	public static final String addcart = HOST + "addcart";
	public static final String addmyproduct = HOST + "addmyproduct";
	public static final String addorder = HOST + "addorder";
	public static final String advertise = HOST + "advertise";
	public static final String all_shouyi = HOST + "all_shouyi";
	public static final String bank = HOST + "bank";
	public static final String editprice = HOST + "editprice";
	public static final String edituserinfo_res = HOST + "edituserinfo_res";
	public static final String express = HOST + "express";
	public static final String findpassword = HOST + "findpassword";
	public static final String getalluserinfo = HOST + "getalluserinfo";
	public static final String getorder = HOST + "getorder";
	public static final String goods_pic = HOST + "goods_pic";
	public static final String hothuodong = HOST + "hothuodong";
	public static final String login = HOST + "login";
	public static final String login2 = HOST + "login2";
	public static final String mallad_caltetix = HOST + "mallad_caltetix";
	public static final String mallcart = HOST + "mallcart";
	public static final String message = HOST + "message";
	public static final String myapppage_caltetix = HOST + "myapppage_caltetix";
	public static final String mycenter = HOST + "mycenter";
	public static final String myproduct_wenanlist = HOST + "myproduct_wenanlist";
	public static final String myproduct_xiajia = HOST + "myproduct_xiajia";
	public static final String myproductlist = HOST + "myproductlist";
	public static final String news = HOST + "news";
	public static final String orderlist = HOST + "orderlist";
	public static final String paiming = HOST + "paiming";
	public static final String product_detail = HOST + "product_detail";
	public static final String product_list = HOST + "product_list";
	public static final String productlist_tuijian = HOST + "productlist_tuijian";
	public static final String register = HOST + "register";
	public static final String sharegoods = HOST + "sharegoods";
	public static final String shareorder = HOST + "shareorder";
	public static final String shareshop = HOST + "shareshop";
	public static final String shuju = HOST + "shuju";
	public static final String today_shouyi = HOST + "today_shouyi";
	public static final String tuiguang = HOST + "tuiguang";
	public static final String user_balance = HOST + "user_balance";
	public static final String user_distributor = HOST + "user_distributor";
	public static final String user_pay_password = HOST + "user_pay_password";
	public static final String user_recharge = HOST + "user_recharge";
	public static final String user_tixian = HOST + "user_tixian";
	public static final String user_unbind_bank = HOST + "user_unbind_bank";
	public static final String version_update = HOST + "version_update";
	public static final String wenanmanager = HOST + "wenanmanager";
	public static final String wxpay = HOST + "wxpay";
	public static final String wxpay_cz = HOST + "wxpay_cz";
	public static final String youhuiquan_detail = HOST + "youhuiquan_detail";
	public static final String zhifubao = HOST + "zhifubao";
	public static final String zhangdan = HOST + "zhangdan";
	public static final String fangwen = HOST + "fangwen";
	public static final String cartlist = HOST + "cartlist";
	public static final String orderpreview = HOST + "orderpreview";
	public static final String address = HOST + "address";
	public static final String shoplist = HOST + "shoplist";
	public static final String couponlist = HOST + "couponlist";
	/** 后接页面 id */
	public static final String getapppage = HOST + "getapppage?id=";
}
