/*
 * Posts params to Qurl.couponlist and turns the reply into CouponsInfo objects for a
 * CouponsListInterface. onComplete runs first on both paths, success and transport failure, so
 * callers can close loading UI there. Status 1 yields a new ArrayList built from content; any
 * other status passes the server's info to onFailure, and any JSONException becomes a generic
 * network message.
 */
package com.caltetix.teemomaker.ui.coupons.presenter;

import android.content.Context;

import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.ui.coupons.CouponsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsListPresenter {

	/**
	 * params "type=1" lists all the user's coupons still usable; "type=5&goods_id=..&goods_price=.."
	 * only those usable for that goods at that price.
	 */
	public static void getCouponsList(Context context, String params, final CouponsListInterface request) {
		QHttpClient.PostConnection(context, Qurl.couponlist, params, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				request.onComplete();
				try {
					if (jsonObject.getInt("status") == 1) {
						ArrayList<CouponsInfo> list = new ArrayList<CouponsInfo>();
						JSONArray array = jsonObject.getJSONArray("content");
						for (int i = 0; i < array.length(); i++) {
							list.add(new CouponsInfo(array.getJSONObject(i)));
						}
						// An empty content array still reaches onSuccess, as an empty list.
						request.onSuccess(list);
					} else {
						request.onFailure(jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					request.onFailure("网络异常，请稍后再试");
				}
			}

			@Override
			public void onFailure() {
				request.onComplete();
				request.onFailure("网络异常，请稍后再试");
			}
		});
	}
}
