package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory: no WeChat app here. The IWXAPI it makes records every
 * request it is asked to send (tests read them with sent() / lastReq()) and plays WeChat's part for
 * a PayReq: it starts the app's wxapi.WXPayEntryActivity with a PayResp in the Intent extras, which
 * that activity hands to handleIntent. The payment answers cancelled (ERR_USER_CANCEL) unless a
 * test called setPayResult(0).
 */
public class WXAPIFactory {
	private static final String EXTRA_COMMAND = "wxstub.command_type";
	private static final String EXTRA_ERR_CODE = "wxstub.err_code";
	private static final String EXTRA_ERR_STR = "wxstub.err_str";
	private static final String EXTRA_TRANSACTION = "wxstub.transaction";
	private static final String EXTRA_PREPAY_ID = "wxstub.prepay_id";
	private static final String EXTRA_EXT_DATA = "wxstub.ext_data";

	private static final List<BaseReq> sent = new ArrayList<BaseReq>();
	private static int payResult = BaseResp.ErrCode.ERR_USER_CANCEL;
	private static boolean installed = true;
	private static int openCount;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context);
	}

	// ---- test hooks; the app never calls these ----

	/** errCode of every later payment: 0 paid, BaseResp.ErrCode.ERR_USER_CANCEL (the default) unpaid. */
	public static synchronized void setPayResult(int errCode) {
		payResult = errCode;
	}

	/** Whether the pretended WeChat app is installed (default true); when false nothing is sent. */
	public static synchronized void setWXAppInstalled(boolean isInstalled) {
		installed = isInstalled;
	}

	/** Every request sent so far, oldest first. */
	public static synchronized List<BaseReq> sent() {
		return new ArrayList<BaseReq>(sent);
	}

	/** The last request sent, or null. */
	public static synchronized BaseReq lastReq() {
		return sent.isEmpty() ? null : sent.get(sent.size() - 1);
	}

	/** How many times openWXApp() opened WeChat. */
	public static synchronized int openCount() {
		return openCount;
	}

	/** Forgets what was sent and restores the defaults (unpaid, installed). */
	public static synchronized void reset() {
		sent.clear();
		payResult = BaseResp.ErrCode.ERR_USER_CANCEL;
		installed = true;
		openCount = 0;
	}

	private static class StandInApi implements IWXAPI {
		private final Context context;

		StandInApi(Context context) {
			Context app = context.getApplicationContext();
			this.context = app != null ? app : context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			synchronized (WXAPIFactory.class) {
				return installed;
			}
		}

		@Override
		public boolean openWXApp() {
			synchronized (WXAPIFactory.class) {
				if (!installed) {
					return false;
				}
				openCount++;
				return true;
			}
		}

		@Override
		public boolean sendReq(BaseReq req) {
			int errCode;
			synchronized (WXAPIFactory.class) {
				if (!installed || req == null) {
					return false;
				}
				sent.add(req);
				errCode = payResult;
			}
			if (req instanceof PayReq) {
				answerPay((PayReq) req, errCode);
			}
			return true;
		}

		// WeChat answers a payment by starting <appPackage>.wxapi.WXPayEntryActivity.
		private void answerPay(PayReq req, int errCode) {
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX);
			intent.putExtra(EXTRA_ERR_CODE, errCode);
			if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				intent.putExtra(EXTRA_ERR_STR, "用户取消");
			}
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			intent.putExtra(EXTRA_PREPAY_ID, req.prepayId);
			intent.putExtra(EXTRA_EXT_DATA, req.extData);
			context.startActivity(intent);
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null
					|| intent.getIntExtra(EXTRA_COMMAND, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
			handler.onResp(resp);
			return true;
		}
	}
}
