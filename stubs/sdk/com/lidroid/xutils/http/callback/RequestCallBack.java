package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for xUtils' RequestCallBack: the callbacks of one request, all delivered on the main
 * thread: onStart, onLoading while bytes arrive, then onSuccess or onFailure.
 */
public abstract class RequestCallBack<T> {
	public void onStart() {
	}

	/** total is -1 when the server did not say how long the body is. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
