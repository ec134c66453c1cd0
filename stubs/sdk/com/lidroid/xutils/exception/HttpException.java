package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils' HttpException: why a request failed, with the HTTP status when the server
 * answered one (0 when the connection itself failed).
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
