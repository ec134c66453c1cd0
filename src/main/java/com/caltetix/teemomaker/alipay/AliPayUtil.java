package com.caltetix.teemomaker.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：把服务器签好名的订单串交给支付宝，resultStatus 为 9000 算成功。
 * 支付宝的调用会阻塞，所以放在工作线程上；结果回到主线程。
 */
public class AliPayUtil {

	public interface onAliPayListener {
		void onSuccess(String msg);

		void onFailure(String msg);
	}

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private Activity mActivity;
	private onAliPayListener mListener;

	public AliPayUtil(Activity activity, onAliPayListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	/** orderInfo：服务器返回的完整订单串（含签名） */
	public void pay(final String orderInfo) {
		if (orderInfo == null || orderInfo.length() == 0) {
			mListener.onFailure("订单信息有误");
			return;
		}
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(mActivity).pay(orderInfo, true);
				final String status = getValue(result, "resultStatus");
				final String memo = getValue(result, "memo");
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if ("9000".equals(status)) {
							mListener.onSuccess("支付成功");
						} else if ("6001".equals(status)) {
							mListener.onFailure(memo.length() > 0 ? memo : "支付已取消");
						} else {
							mListener.onFailure(memo.length() > 0 ? memo : "支付失败");
						}
					}
				});
			}
		}.start();
	}

	/** 从 "resultStatus={9000};memo={...};result={...}" 中取出一项，没有时为 "" */
	private static String getValue(String result, String key) {
		if (result == null) {
			return "";
		}
		for (String part : result.split(";")) {
			if (part.startsWith(key + "={") && part.endsWith("}")) {
				return part.substring(key.length() + 2, part.length() - 1);
			}
		}
		return "";
	}
}
