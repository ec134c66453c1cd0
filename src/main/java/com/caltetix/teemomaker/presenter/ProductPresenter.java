/*
 * Handles product detail, cart and spec-picture requests, each POSTing through QHttpClient and
 * reporting through a Function callback once the JSON reply is parsed. GetProductDetail2 also
 * parses the HTML in the reply's canshu field with Jsoup to collect image sources alongside the
 * Product. AddCart maps the server status to 1 or 0 for StateRequest, and getGoodsPic reports only
 * a picture URL.
 */
package com.caltetix.teemomaker.presenter;

import android.content.Context;

import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.model.Product;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ProductPresenter {

	public static void GetProductDetail2(Context context, String id,
			final Function.ProductRequest2 mRequest) {

		String params = "aid=" + id;
		QHttpClient.PostConnection(context, Qurl.product_detail, params,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject result) {

						try {
							if (result.getInt("status") == 1) {
								JSONObject t = result.getJSONObject("cont");
								ArrayList<String> imgs = new ArrayList<String>();
								String canshu = t.getString("canshu");
								// collect the image sources from the product's HTML description
								Document doc_Dis = Jsoup.parse(canshu);
								Elements ele_Img = doc_Dis
										.getElementsByTag("img");
								// Each img tag contributes its src in document order; a tag
								// without src adds an empty string, since Jsoup's attr returns ""
								// for a missing attribute.
								if (ele_Img.size() != 0) {
									for (Element d : ele_Img) {
										imgs.add(d.attr("src"));
									}
								}
								canshu = doc_Dis.toString();

								Product mProduct = new Product();
								mProduct = mProduct.get(t);
								// Status is always 1 on this path; every failure goes through
								// onFailure(0) instead.
								mRequest.onSuccess(1, mProduct, imgs);
							} else {
								mRequest.onFailure(0);
							}
						} catch (JSONException e) {
							mRequest.onFailure(0);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						mRequest.onFailure(0);

					}
				});

	}

	public static void AddCart(Context c, String id, String spec, int amount,
			final Function.StateRequest r) {
		// Cart item format is id||amount, e.g. id "12" and amount 2 give
		// "cart=12||2&goods_attr_id=" followed by spec.
		String params = "cart=" + id + "||" + amount + "&goods_attr_id="
				+ spec;
		QHttpClient.PostConnection(c, Qurl.mallcart, params,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject result) {
						try {
							if (result.getInt("status") == 1) {

								r.onComplete(1, result.getString("info"));
							} else {
								r.onComplete(0, result.getString("info"));
							}
						} catch (JSONException e) {
							r.onComplete(0, "网络连接失败");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						r.onComplete(0, "网络连接失败");
					}
				});
	}

	public static void getGoodsPic(Context c, String id, String spec,
			final Function.PicRequest mRequest) {
		QHttpClient.PostConnection(c, Qurl.goods_pic, "aid=" + id
				+ "&goods_attr_id=" + spec, new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject result) {
				try {
					// Only status 1 triggers a callback; other statuses, malformed replies and
					// transport failures leave PicRequest uncalled.
					if (result.getInt("status") == 1) {
						mRequest.onSuccess(result.getString("picurl"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {

			}

		});
	}

}
