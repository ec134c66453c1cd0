/*
 * Groups a pair of minimum and maximum amounts, two count strings, a prompt and bank details into
 * one object of fields and accessors, with no checks between them.
 */
package com.caltetix.teemomaker.ui.mys.info;

public class StatusInfo {
	private String img_bank_url;
	/**
	 * Both bounds are doubles that read 0.0 until set, and nothing here keeps tixian_min_money at
	 * or below tixian_max_money.
	 */
	private double tixian_max_money, tixian_min_money;
	/**
	 * These two counts are kept as Strings, so a caller comparing them must parse them first and
	 * handle null or non-numeric text.
	 */
	private String tixian_max_num;
	private String today_already_tixian_num;
	private String prompt_info;
	/**
	 * An int flag rather than a boolean; it reads 0 until set and any int value is stored as
	 * given.
	 */
	private int is_already_bind_bank;
	private String bank_id;
	private String bank_name;
	private String tail;

	public double getTixian_min_money() {
		return tixian_min_money;
	}

	public void setTixian_min_money(double tixian_min_money) {
		this.tixian_min_money = tixian_min_money;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getBank_id() {
		return bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	public String getTail() {
		return tail;
	}

	public void setTail(String tail) {
		this.tail = tail;
	}

	public String getImg_bank_url() {
		return img_bank_url;
	}

	public void setImg_bank_url(String img_bank_url) {
		this.img_bank_url = img_bank_url;
	}

	public String getToday_already_tixian_num() {
		return today_already_tixian_num;
	}

	public void setToday_already_tixian_num(String today_already_tixian_num) {
		this.today_already_tixian_num = today_already_tixian_num;
	}

	public String getPrompt_info() {
		return prompt_info;
	}

	public void setPrompt_info(String prompt_info) {
		this.prompt_info = prompt_info;
	}

	public int getIs_already_bind_bank() {
		return is_already_bind_bank;
	}

	public void setIs_already_bind_bank(int is_already_bind_bank) {
		this.is_already_bind_bank = is_already_bind_bank;
	}

	public double getTixian_max_money() {
		return tixian_max_money;
	}

	public void setTixian_max_money(double tixian_max_money) {
		this.tixian_max_money = tixian_max_money;
	}

	public String getTixian_max_num() {
		return tixian_max_num;
	}

	public void setTixian_max_num(String tixian_max_num) {
		this.tixian_max_num = tixian_max_num;
	}
}
