package com.caltetix.teemomaker.ui.coupons.presenter;

/**
 * Callback of CouponsListPresenter.getCouponsList: onComplete first, then exactly one of the other
 * two.
 */
public interface CouponsListInterface {
	/** list is an ArrayList of CouponsInfo, never null */
	public void onSuccess(Object list);

	public void onFailure(String msg);

	void onComplete();
}
