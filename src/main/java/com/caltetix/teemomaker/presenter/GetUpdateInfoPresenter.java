/*
 * Sends two POST requests through QHttpClient and turns their JSON replies into callbacks.
 * getUpdate copies seven string values from cont into a GetUpdateInfo when status is 1, and
 * otherwise reports the server's info text or a fixed network-failure message. getCarCont asks the
 * cart endpoint with type=6 for an item count and reports it through AmountChange.
 */
package com.caltetix.teemomaker.presenter;

import android.content.Context;

import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUpdateInfoPresenter {

	public static void getUpdate(Context context,
			final Function.NewInfoReuest mNewInfoReuest) {
		QHttpClient.PostConnection(context, Qurl.getalluserinfo, "",
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject result) {
						try {
							if (result.getInt("status") == 1) {
								GetUpdateInfo info = new GetUpdateInfo();
								JSONObject cont = result.getJSONObject("cont");
								info.setDianping(cont.getString("dianping"));
								info.setDingdan(cont.getString("dingdan"));
								info.setGouwuche(cont.getString("gouwuche"));
								info.setLishi(cont.getString("lishi"));
								info.setShoucang(cont.getString("shoucang"));
								info.setYouhuiquan(cont.getString("youhuiquan"));
								info.setHuodong(cont.getString("huodong"));
								mNewInfoReuest.onSuccess(info);

							} else {
								mNewInfoReuest.onFailure(result
										.getString("info"));
							}
						} catch (JSONException e) {
							// A missing key anywhere in cont, even one of the seven, lands here,
							// so onSuccess is never called with a partly filled object.
							mNewInfoReuest.onFailure("网络链接失败，请稍后再试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						mNewInfoReuest.onFailure("网络链接失败，请稍后再试");
					}
				});
	}

	public static void getCarCont(Context context,
			final Function.AmountChange mAmountChange) {
		QHttpClient.PostConnection(context, Qurl.addcart, "type=6",
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject result) {

						try {
							if (result.getInt("status") == 1) {
								mAmountChange.onChange(result.getJSONObject(
										"content").getInt("count"));
							} else {
								// A non-1 status is reported as a count of 0; a malformed reply or
								// a transport failure produces no callback at all.
								mAmountChange.onChange(0);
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
