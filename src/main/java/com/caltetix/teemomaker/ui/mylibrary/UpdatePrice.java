package com.caltetix.teemomaker.ui.mylibrary;

public interface UpdatePrice {
	/**
	 * Callback that gets two prices and a status for a uid and pid_rid pair.
	 */
	void update(String uid,String pid_rid,double price1, double price2,String status);

}
