/*
 * Hands each intent WeChat delivers to IWXAPI.handleIntent, which calls back onReq or onResp on
 * this activity. onResp turns a pay response into one boolean for WxPayActivity.onWxPayResult and
 * then finishes, so the screen lives for a single callback.
 */
package com.caltetix.teemomaker.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果的入口（微信按 <包名>.wxapi.WXPayEntryActivity 启动它）：把结果转给等待中的
 * WxPayActivity，errCode 0 为支付成功，其余为失败，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI mApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApi = WXAPIFactory.createWXAPI(this, WX.APP_ID);
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step when an already running instance is reused for a new
		// callback.
		setIntent(intent);
		handle(intent);
	}

	private void handle(Intent intent) {
		// When the SDK does not handle the intent, no onResp follows, so the activity closes here
		// instead.
		if (!mApi.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			WxPayActivity.onWxPayResult(resp.errCode == BaseResp.ErrCode.ERR_OK);
		}
		finish();
	}
}
