/*
 * Wraps each cart and checkout request in a QHttpClient POST and turns the JSON reply into
 * callback calls. The list, shop, preview and order methods first call onComplete. They then call
 * onSuccess with parsed objects when status is 1, and onFailure with the server's info otherwise.
 * Transport errors and JSON parsing errors both give the fixed network message. operateCar instead
 * reports through one StateRequest call carrying 1 or 0.
 */
package com.caltetix.teemomaker.ui.shoppingcar.presenter;

import android.content.Context;

import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.presenter.Function;
import com.caltetix.teemomaker.ui.address.AddressInfo;
import com.caltetix.teemomaker.ui.pay.PayInfo;
import com.caltetix.teemomaker.ui.shoppingcar.ShoppingCarInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车与结算：购物车列表和增删改、自提门店、订单预览、下单。
 */
public class CarListPresenter {

	/**
	 * Shown both for transport failures and for replies whose JSON lacks an expected field.
	 */
	private static final String NETWORK_ERROR = "网络异常，请稍后再试";

	/** 购物车列表：onSuccess(1, ArrayList<ShoppingCarInfo>) */
	public static void getCarList(Context context, final CarListInterface.CarListRequest request) {
		QHttpClient.PostConnection(context, Qurl.cartlist, "act=list", new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// onComplete comes before the result, so callers close their loading dialog before
				// handling the data.
				request.onComplete();
				try {
					if (jsonObject.getInt("status") == 1) {
						ArrayList<ShoppingCarInfo> list = new ArrayList<ShoppingCarInfo>();
						JSONArray array = jsonObject.getJSONArray("content");
						for (int i = 0; i < array.length(); i++) {
							// One malformed item throws and fails the whole list, so no partial
							// list is delivered.
							list.add(new ShoppingCarInfo(array.getJSONObject(i)));
						}
						request.onSuccess(1, list);
					} else {
						request.onFailure(0, jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					request.onFailure(0, NETWORK_ERROR);
				}
			}

			@Override
			public void onFailure() {
				request.onComplete();
				request.onFailure(0, NETWORK_ERROR);
			}
		});
	}

	/**
	 * 改或删购物车的一项：params 为 "act=edit&cartid=..&goods_attr_id=..&num=.." 或
	 * "act=delete&cartid=.."。request 收到 1 或 0 与服务器的 info。
	 */
	public static void operateCar(Context context, String params, final Function.StateRequest request) {
		QHttpClient.PostConnection(context, Qurl.cartlist, params, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// Any status other than 1 is reported as 0. For example, status 2 with info
					// "x" gives onComplete(0, "x").
					request.onComplete(jsonObject.getInt("status") == 1 ? 1 : 0, jsonObject.getString("info"));
				} catch (JSONException e) {
					e.printStackTrace();
					request.onComplete(0, NETWORK_ERROR);
				}
			}

			@Override
			public void onFailure() {
				request.onComplete(0, NETWORK_ERROR);
			}
		});
	}

	/** 自提门店：onSuccess(1, ArrayList<AddressInfo>)，每项带门店名 name */
	public static void getShopList(Context context, final CarListInterface.CarListRequest request) {
		// Posts an empty body. The reply has the same status, content and info shape as the cart
		// list.
		QHttpClient.PostConnection(context, Qurl.shoplist, "", new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				request.onComplete();
				try {
					if (jsonObject.getInt("status") == 1) {
						ArrayList<AddressInfo> list = new ArrayList<AddressInfo>();
						JSONArray array = jsonObject.getJSONArray("content");
						for (int i = 0; i < array.length(); i++) {
							list.add(new AddressInfo(array.getJSONObject(i)));
						}
						request.onSuccess(1, list);
					} else {
						request.onFailure(0, jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					request.onFailure(0, NETWORK_ERROR);
				}
			}

			@Override
			public void onFailure() {
				request.onComplete();
				request.onFailure(0, NETWORK_ERROR);
			}
		});
	}

	/**
	 * 订单预览：id 为 "aid||数量||goods_attr_id"（立即购买或结算购物车的一项），
	 * onSuccess(1, ShoppingCarInfo, String 规则说明)。
	 */
	public static void getOrderList(Context context, String id, final CarListInterface.CarListRequest request) {
		// The whole id string is sent as one parameter, for example id=5||2||9.
		QHttpClient.PostConnection(context, Qurl.orderpreview, "id=" + id, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				request.onComplete();
				try {
					if (jsonObject.getInt("status") == 1) {
						JSONObject content = jsonObject.getJSONObject("content");
						ShoppingCarInfo info = new ShoppingCarInfo(content.getJSONObject("item"));
						// item fills the goods fields, then readOrder adds the money and address
						// fields from the same content object.
						info.readOrder(content);
						// rule is required. If it is missing, the JSONException path reports the
						// network message instead of the preview.
						request.onSuccess(1, info, content.getString("rule"));
					} else {
						request.onFailure(0, jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					request.onFailure(0, NETWORK_ERROR);
				}
			}

			@Override
			public void onFailure() {
				request.onComplete();
				request.onFailure(0, NETWORK_ERROR);
			}
		});
	}

	/**
	 * 提交订单。回复 status 1 且有 content：还需外部支付，结果是只有一项的 ArrayList<PayInfo>；
	 * status 1 无 content：已用余额付清，结果为 null，toast 为 info 与 order_title；其他 status：
	 * onFailure(info)。
	 */
	public static void generateOrder(Context context, String body, String url,
			final CarListInterface.ProductAllInfo request) {
		// The caller supplies url, so the same reply parsing serves whichever order endpoint is
		// posted to.
		QHttpClient.PostConnection(context, url, body, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				request.onComplete();
				try {
					if (jsonObject.getInt("status") == 1) {
						// A content field means an outside payment is still due. Its absence means
						// the balance covered the order.
						if (jsonObject.has("content")) {
							ArrayList<PayInfo> list = new ArrayList<PayInfo>();
							list.add(new PayInfo(jsonObject.getJSONObject("content")));
							request.onSuccess(list);
						} else {
							// toast[0] is the server info and toast[1] is order_title.
							request.onSuccess(null, jsonObject.getString("info"), jsonObject.getString("order_title"));
						}
					} else {
						request.onFailure(jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					request.onFailure(NETWORK_ERROR);
				}
			}

			@Override
			public void onFailure() {
				request.onComplete();
				request.onFailure(NETWORK_ERROR);
			}
		});
	}
}
