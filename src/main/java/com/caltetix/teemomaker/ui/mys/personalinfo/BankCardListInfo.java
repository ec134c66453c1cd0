/*
 * Plain holder for one bank card the user has already bound, with a getter and setter per string
 * field. bankWeihao carries only the tail of the card number, imgUrl the bank's icon address, and
 * bank_user_name the cardholder shown next to them.
 */
package com.caltetix.teemomaker.ui.mys.personalinfo;

/**
 * 已绑定的银行卡：绑定 id、银行名称、卡号尾号、持卡人和银行图标。
 */
public class BankCardListInfo {
	private String bankId;
	private String bankName;
	private String bankWeihao;
	private String bank_user_name;
	private String imgUrl;

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankWeihao() {
		return bankWeihao;
	}

	public void setBankWeihao(String bankWeihao) {
		this.bankWeihao = bankWeihao;
	}

	public String getBank_user_name() {
		return bank_user_name;
	}

	public void setBank_user_name(String bank_user_name) {
		this.bank_user_name = bank_user_name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
