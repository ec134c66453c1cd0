package com.alipay.sdk.app;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask: no Alipay app or cashier here. pay() records the order
 * string (tests read it with orders() / lastOrder()) and answers at once with
 * "resultStatus={6001};memo={...};result={}" (the user cancelled) unless a test called
 * setResultStatus("9000").
 */
public class PayTask {
	private static final List<String> orders = new ArrayList<String>();
	private static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** Blocks until the payment ends in the real SDK, so callers run it off the main thread. */
	public String pay(String orderInfo, boolean showLoading) {
		String status;
		synchronized (PayTask.class) {
			orders.add(orderInfo);
			status = resultStatus;
		}
		String memo;
		String result = "";
		if ("9000".equals(status)) {
			memo = "";
			result = orderInfo + "&success=\"true\"";
		} else if ("6001".equals(status)) {
			memo = "用户中途取消";
		} else {
			memo = "支付失败";
		}
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}

	// ---- test hooks; the app never calls these ----

	/** resultStatus of every later payment: "9000" paid, "6001" (the default) cancelled, or another code. */
	public static synchronized void setResultStatus(String status) {
		resultStatus = status;
	}

	/** Every order string paid so far, oldest first. */
	public static synchronized List<String> orders() {
		return new ArrayList<String>(orders);
	}

	/** The last order string, or null. */
	public static synchronized String lastOrder() {
		return orders.isEmpty() ? null : orders.get(orders.size() - 1);
	}

	/** Forgets the orders and answers cancelled again. */
	public static synchronized void reset() {
		orders.clear();
		resultStatus = "6001";
	}
}
