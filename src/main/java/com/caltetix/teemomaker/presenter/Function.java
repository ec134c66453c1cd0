/*
 * Callback interfaces that the presenter classes use to hand parsed server replies, or failures,
 * back to their callers; each presenter method takes one of these and calls it from its HTTP
 * completion handler. The list-style interfaces pair onSuccess with noMore, which the shown
 * presenters call right after onSuccess. Function holds no state and only groups these nested
 * types.
 */
package com.caltetix.teemomaker.presenter;

import com.caltetix.teemomaker.model.Advert;
import com.caltetix.teemomaker.model.HomeAdv;
import com.caltetix.teemomaker.model.Product;
import com.caltetix.teemomaker.model.Sort;
import com.caltetix.teemomaker.ui.mylibrary.MyProduct;

import java.util.ArrayList;

import org.json.JSONArray;

public class Function {
	public interface HomeListRequest {
		public void onSuccess(ArrayList<Product> products,
				ArrayList<Advert> ads, String sharetitle, String sharelink,
				String sharecontent, String sharepic);

		/**
		 * The presenters pass 0 for every kind of failure, so the code does not tell a
		 * network error from a bad reply.
		 */
		public void onFailure(int errorCode);

		/**
		 * Called after onSuccess with true when the page's product list came back empty, so a
		 * paging view can stop asking for further pages.
		 */
		public void noMore(Boolean noMore);
	}

	public interface ProductSortRequest {

		public void onSuccess(ArrayList<Sort> sorts);

		public void onFailure(int errorCode);
	}

	public interface ProductRequest {
		public void onSuccess(int status, Product info);

		public void onFailure(int errorCode);
	}

	public interface ProductRequest2 {
		public void onSuccess(int status, Product info, ArrayList<String> imgs);

		public void onFailure(int errorCode);
	}

	public interface MyProductListRequest {
		public void onSuccess(ArrayList<Sort> sorts,
				ArrayList<MyProduct> products, double shouyitotal,
				String tfangwen, String tordernum);

		public void onFailure(int errorCode);

		public void noMore(Boolean noMore);
	}

	public interface PicRequest {
		public void onSuccess(String picurl);
	}

	public interface StateRequest {
		/**
		 * AddCart passes c as 1 when the server status is 1 and 0 otherwise, with info holding the
		 * server's message or a fixed network-failure text.
		 */
		public void onComplete(int c, String info);
	}

	public interface LoginRequest {
		public void onComplete(int c, String info, String uid);
	}

	public interface HomeAdvRequest {
		public void onSuccess(int s, ArrayList<HomeAdv> homeadv);

		public void onFailure(int s);
	}

	public interface AmountChange {
		public void onChange(int a);
	}

	public interface ProductListRequest {
		public void onSuccess(ArrayList<Product> products,
				ArrayList<Advert> ads);

		public void onFailure(int errorCode);

		public void noMore(Boolean noMore);
	}

	public interface SpecChange {
		public void onChange(String spec);
	}

	public interface AppPagerReuest {
		/**
		 * GetAppPager passes title as an empty string because its reply is not read for a title;
		 * content is the raw JSON array, left for the caller to parse.
		 */
		public void onSuccess(String title, String BackgroundColor,
				JSONArray content);

		public void onFailure(String info);
	}

	public interface AppPagerChangeReuest {
		public void onSuccess(String info);

		public void onFailure(String info);
	}

	public interface AboutRequest {
		public void onSuccess(String info);

		public void onComplete(int code);
	}

	public interface NewInfoReuest {
		public void onSuccess(GetUpdateInfo info);

		public void onFailure(String info);
	}
}
