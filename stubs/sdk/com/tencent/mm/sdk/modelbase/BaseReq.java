package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseReq: a request handed to IWXAPI.sendReq. The transaction is
 * echoed back in the response.
 */
public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
