package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's IWXAPI: no WeChat app here; WXAPIFactory's instance records what
 * it is asked to send and answers payments itself.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean openWXApp();

	boolean sendReq(BaseReq req);

	/** Reads a response WeChat delivered in an Intent and passes it on; false when it holds none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
