/*
 * Plain holder for one bank the user can bind. Each string field has a getter and setter, and
 * BankGridViewAdapter reads the name and image address from it to draw one grid cell.
 */
package com.caltetix.teemomaker.ui.mys.info;

/**
 * 可绑定的银行：id、名称和图标地址。
 */
public class BankGridViewInfo {
	private String bank_id;
	private String bank_name;
	private String bank_img_url;

	public String getBank_id() {
		return bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getBank_img_url() {
		return bank_img_url;
	}

	public void setBank_img_url(String bank_img_url) {
		this.bank_img_url = bank_img_url;
	}
}
