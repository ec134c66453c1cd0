/*
 * Pairs two double amounts, totalnum and freeze_money, with plain accessors; both read 0.0 until
 * set and nothing relates one to the other.
 */
package com.caltetix.teemomaker.ui.mys.info;

public class WithdrawInfo {
	private double totalnum;
	private double freeze_money;

	public double getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(double totalnum) {
		this.totalnum = totalnum;
	}

	public double getFreeze_money() {
		return freeze_money;
	}

	public void setFreeze_money(double freeze_money) {
		this.freeze_money = freeze_money;
	}

}
