package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils' ResponseInfo: what a finished request produced (for a download, the file).
 */
public final class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
