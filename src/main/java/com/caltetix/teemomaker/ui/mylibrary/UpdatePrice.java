package com.caltetix.teemomaker.ui.mylibrary;

public interface UpdatePrice {
	/**
	 * Callback that gets the allowed maximum and minimum and the typed price for an aid and id pair.
	 */
	void update(String aid,String id,double max, double min,String price);

}
