package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils' HttpHandler: the running request HttpUtils returns. After cancel() the
 * transfer stops and no further callback is delivered.
 */
public class HttpHandler<T> {
	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
