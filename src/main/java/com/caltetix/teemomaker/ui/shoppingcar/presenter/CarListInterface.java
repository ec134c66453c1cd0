package com.caltetix.teemomaker.ui.shoppingcar.presenter;

/**
 * Callback contracts of CarListPresenter. onComplete comes exactly once for every request, before
 * onSuccess or onFailure.
 */
public class CarListInterface {

	public interface CarListRequest {
		/** obj holds what the request gives: a list, or the preview and its rule text */
		public void onSuccess(int code, Object... obj);

		public void onFailure(int code, String info);

		void onComplete();
	}

	public interface ProductAllInfo {
		/**
		 * result is an ArrayList of PayInfo when an outside payment is still due; otherwise it is null
		 * and toast holds the server info and the order title.
		 */
		public void onSuccess(Object result, String... toast);

		public void onFailure(String msg);

		void onComplete();
	}
}
