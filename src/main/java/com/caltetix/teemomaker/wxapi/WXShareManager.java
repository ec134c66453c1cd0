/*
 * Keeps one shared instance whose context and IWXAPI are overwritten on every getInstance call, so
 * openWXApp uses the api passed last and shows a toast when WeChat cannot be opened.
 */
package com.caltetix.teemomaker.wxapi;

import android.content.Context;

import com.caltetix.teemomaker.common.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 打开微信（推广页“打开微信”一步）。
 */
public class WXShareManager {

	private static WXShareManager sInstance;

	private Context mContext;
	private IWXAPI mApi;

	private WXShareManager() {
	}

	/** 单例；每次调用换上传入的 api */
	public static synchronized WXShareManager getInstance(Context context, IWXAPI api) {
		if (sInstance == null) {
			sInstance = new WXShareManager();
		}
		// The application context is kept so the static instance does not hold on to an activity;
		// the given context is the fallback when it is null.
		Context app = context.getApplicationContext();
		sInstance.mContext = app != null ? app : context;
		sInstance.mApi = api;
		return sInstance;
	}

	public void openWXApp() {
		if (!mApi.openWXApp()) {
			Utils.showCustomToast(mContext, "请先安装微信");
		}
	}
}
