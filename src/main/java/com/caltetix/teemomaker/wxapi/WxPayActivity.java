/*
 * Payment screens share one static slot, sWaiting, which links a WeChat payment started in Wxpay
 * to the result WXPayEntryActivity reports later. Wxpay asks the server for a prepay order, fills
 * a PayReq from the reply, records the screen and order id, and hands the request to WeChat.
 * onWxPayResult empties the slot and calls PaySuccess with the recorded id, or PayFailure. Every
 * failure before WeChat is reached also ends in PayFailure.
 */
package com.caltetix.teemomaker.wxapi;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 需要付款的界面的父类（确认订单、待付款订单、充值）。Wxpay 向服务器要微信预支付单并交给微信；
 * 微信把结果交给 WXPayEntryActivity，再由它转回这里的 PaySuccess / PayFailure。
 * 子类走支付宝或余额时也自己调用这两个方法。
 */
@SuppressLint("Registered")
public abstract class WxPayActivity extends BaseActivity {

	/** 正在等微信支付结果的界面，没有时为 null */
	private static WxPayActivity sWaiting;

	private IWXAPI mWxApi;
	/** 正在支付的订单号，支付成功时交给 PaySuccess */
	private String mPayOrderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWxApi = WXAPIFactory.createWXAPI(this, WX.APP_ID);
		// Registers the app id with WeChat, which the SDK needs before sendReq in Wxpay can launch
		// a payment.
		mWxApi.registerApp(WX.APP_ID);
	}

	/**
	 * 微信支付：把 order_id、money、subject 发到 url（Qurl.wxpay 订单，Qurl.wxpay_cz 充值），
	 * 用回复的 appid、partnerid、prepayid、noncestr、timestamp、package、sign 调起微信。
	 */
	public void Wxpay(final String orderId, String money, String subject, String url) {
		showLoadingDialog("正在发起微信支付");
		QHttpClient.PostConnection(mContext, url, "order_id=" + orderId + "&money=" + money + "&subject=" + subject,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						dismissLoadingDialog();
						// A missing status reads as 0 through optInt, so any reply without status
						// 1 is a failure.
						if (jsonObject.optInt("status") != 1) {
							showCustomToast(jsonObject.optString("info", "支付失败"));
							PayFailure();
							return;
						}
						PayReq req = new PayReq();
						req.appId = jsonObject.optString("appid");
						req.partnerId = jsonObject.optString("partnerid");
						req.prepayId = jsonObject.optString("prepayid");
						req.nonceStr = jsonObject.optString("noncestr");
						req.timeStamp = jsonObject.optString("timestamp");
						req.packageValue = jsonObject.optString("package");
						req.sign = jsonObject.optString("sign");
						req.extData = orderId;
						// 微信可能在 sendReq 返回前就把结果送回，所以先登记
						mPayOrderId = orderId;
						sWaiting = WxPayActivity.this;
						// A false return means WeChat was not launched, so the slot is released
						// before failure is reported.
						if (!mWxApi.sendReq(req)) {
							sWaiting = null;
							showCustomToast("请先安装微信");
							PayFailure();
						}
					}

					@Override
					public void onFailure() {
						dismissLoadingDialog();
						showCustomToast("网络连接失败");
						PayFailure();
					}
				});
	}

	/** 付款成功，orderId 是付款的订单号 */
	public abstract void PaySuccess(String orderId);

	/** 付款失败或取消 */
	public abstract void PayFailure();

	/** WXPayEntryActivity 收到微信支付结果后调用 */
	static void onWxPayResult(boolean paid) {
		// Taking and clearing the slot first means each payment is answered at most once; a
		// repeated result finds null and is dropped.
		WxPayActivity activity = sWaiting;
		sWaiting = null;
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (paid) {
			activity.PaySuccess(activity.mPayOrderId);
		} else {
			activity.PayFailure();
		}
	}

	@Override
	protected void onDestroy() {
		// Only the waiting screen clears the slot, so closing another payment screen leaves the
		// current registration in place.
		if (sWaiting == this) {
			sWaiting = null;
		}
		super.onDestroy();
	}
}
