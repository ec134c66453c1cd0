/*
 * Carries a set of account figures, share texts and links, contact strings and a list of Advert
 * items as one plain object with no logic of its own. Values are only stored and returned: nothing
 * is computed, validated or copied, so each getter gives back exactly what the matching setter or
 * public field last received. Numbers are primitive doubles and everything else is an object
 * reference, which decides what an unset member reads as.
 */
package com.caltetix.teemomaker.ui.mys.info;

import com.caltetix.teemomaker.model.Advert;

import java.util.ArrayList;

public class MysInfo {
	/**
	 * These amounts are primitive doubles, so an amount never set reads as 0.0 and cannot be told
	 * apart from a real zero.
	 */
	private double remain;// 余额部分显示
	private double tshouru;
	private double yshouru;
	private double zhichu;
	private String yaoqingma;
	private double allIncome;
	/**
	 * The fields from tel to customer_alias are public, so they can be changed without their
	 * setters; tel and customer_alias have no accessors at all and are reached only as fields.
	 */
	public String tel;
	public String url;
	public String tfangwen;
	public String tordernum;
	public String xinshou;
	public String yongjin;
	public String messageNum;
	public String customer_alias;
	private String share_url;
	private String share_content;
	private String share_picurl;
	private String share_title;

	public double getAllIncome() {
		return allIncome;
	}

	public void setAllIncome(double allIncome) {
		this.allIncome = allIncome;
	}

	public String getMessageNum() {
		return messageNum;
	}

	public void setMessageNum(String messageNum) {
		this.messageNum = messageNum;
	}

	public String getYongjin() {
		return yongjin;
	}

	public void setYongjin(String yongjin) {
		this.yongjin = yongjin;
	}

	public String getXinshou() {
		return xinshou;
	}

	public void setXinshou(String xinshou) {
		this.xinshou = xinshou;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTfangwen() {
		return tfangwen;
	}

	public void setTfangwen(String tfangwen) {
		this.tfangwen = tfangwen;
	}

	public String getTordernum() {
		return tordernum;
	}

	public void setTordernum(String tordernum) {
		this.tordernum = tordernum;
	}

	public String getYaoqingma() {
		return yaoqingma;
	}

	public void setYaoqingma(String yaoqingma) {
		this.yaoqingma = yaoqingma;
	}

	private String myfenxiaoshang;
	/**
	 * Like the other object fields, this stays null until set, so getImglist can return null.
	 */
	private ArrayList<Advert> imglist;
	private String text;
	private String privateinfo;
	private String shouxin_status;
	private String service_phone;

	public ArrayList<Advert> getImglist() {
		return imglist;
	}

	/**
	 * The caller's list is kept by reference, so later changes to it show through getImglist.
	 */
	public void setImglist(ArrayList<Advert> imglist) {
		this.imglist = imglist;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public String getShare_picurl() {
		return share_picurl;
	}

	public void setShare_picurl(String share_picurl) {
		this.share_picurl = share_picurl;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public String getService_phone() {
		return service_phone;
	}

	public void setService_phone(String service_phone) {
		this.service_phone = service_phone;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPrivateinfo() {
		return privateinfo;
	}

	public void setPrivateinfo(String privateinfo) {
		this.privateinfo = privateinfo;
	}

	public String getMyfenxiaoshang() {
		return myfenxiaoshang;
	}

	public void setMyfenxiaoshang(String myfenxiaoshang) {
		this.myfenxiaoshang = myfenxiaoshang;
	}

	public String getShouxin_status() {
		return shouxin_status;
	}

	public void setShouxin_status(String shouxin_status) {
		this.shouxin_status = shouxin_status;
	}

	public double getRemain() {
		return remain;
	}

	/**
	 * Any double is accepted here, including negative values; the same holds for every numeric
	 * setter in this class.
	 */
	public void setRemain(double remain) {
		this.remain = remain;
	}

	public double getTshouru() {
		return tshouru;
	}

	public void setTshouru(double tshouru) {
		this.tshouru = tshouru;
	}

	public double getYshouru() {
		return yshouru;
	}

	public void setYshouru(double yshouru) {
		this.yshouru = yshouru;
	}

	public double getZhichu() {
		return zhichu;
	}

	public void setZhichu(double zhichu) {
		this.zhichu = zhichu;
	}

}
