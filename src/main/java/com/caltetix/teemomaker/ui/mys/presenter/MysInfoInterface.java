/*
 * Holds three callback interfaces. Each reports either a code with a payload or a failure message.
 * One variant takes a varargs payload, and one adds a noMore callback.
 */
package com.caltetix.teemomaker.ui.mys.presenter;

public class MysInfoInterface {

	public interface MysInfoRequest3 {
		public void onSuccess(int code, Object info);

		public void noMore(Boolean isMore);

		public void onFailure(String errorMsg);
	}

	public interface MysInfoRequest {
		public void onSuccess(int code, Object info);

		public void onFailure(String errorMsg);
	}

	public interface MysInfoRequest2 {
		public void onSuccess(int code, Object... info);

		public void onFailure(String errorMsg);
	}
}
