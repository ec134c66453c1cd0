/*
 * Each download call starts its own daemon thread and posts its callbacks to the main looper:
 * onStart, then onLoading at most every 200 ms plus once at the end, then onSuccess or onFailure.
 * Any callback that runs after the returned HttpHandler is cancelled is dropped. Redirects are
 * followed by hand for up to five hops. A resume sends a Range header starting at the file's
 * current length, and a 416 reply to it counts as an already complete file. Failures reach
 * onFailure as HttpException, which carries the status code when the server answered outside 2xx.
 */
package com.lidroid.xutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Stand-in for xUtils' HttpUtils (no registry serves xUtils): a small working download over
 * HttpURLConnection on a worker thread, callbacks on the main thread.
 */
public class HttpUtils {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final int MAX_REDIRECTS = 5;
	private static final long PROGRESS_INTERVAL = 200;

	/**
	 * Downloads url into the file target (parent folders are made). autoRename: when target exists,
	 * the file gets a free name "name(1).ext" and so on, and ResponseInfo.result is that file.
	 * autoResume (without autoRename): when target exists, only the rest is asked for with a Range
	 * header and appended; a server that ignores Range sends it whole. Otherwise target is
	 * overwritten.
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>();
		Thread thread = new Thread(new Download(url, new File(target), autoResume, autoRename, callBack, handler),
				"HttpUtils-download");
		thread.setDaemon(true);
		thread.start();
		return handler;
	}

	private static class Download implements Runnable {
		private final String url;
		private final File target;
		private final boolean autoResume;
		private final boolean autoRename;
		private final RequestCallBack<File> callBack;
		private final HttpHandler<File> handler;
		private final Handler main = new Handler(Looper.getMainLooper());

		Download(String url, File target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack,
				HttpHandler<File> handler) {
			this.url = url;
			this.target = target;
			this.autoResume = autoResume;
			this.autoRename = autoRename;
			this.callBack = callBack;
			this.handler = handler;
		}

		@Override
		public void run() {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
			HttpURLConnection conn = null;
			try {
				File file = target;
				File dir = file.getAbsoluteFile().getParentFile();
				if (dir != null) {
					dir.mkdirs();
				}
				if (autoRename && file.exists()) {
					file = freeName(file);
				}
				long have = autoResume && file.exists() ? file.length() : 0;
				conn = open(url, have);
				int code = conn.getResponseCode();
				if (code == 416 && have > 0) {
					// The file is already complete.
					succeed(file);
					return;
				}
				boolean append = code == HttpURLConnection.HTTP_PARTIAL && have > 0;
				if (!append && (code < 200 || code >= 300)) {
					throw new HttpException(code, code + " " + conn.getResponseMessage());
				}
				long length = contentLength(conn);
				long total = length < 0 ? -1 : (append ? have + length : length);
				long current = append ? have : 0;
				long lastReport = 0;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file, append);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						if (handler.isCancelled()) {
							return;
						}
						out.write(buffer, 0, n);
						current += n;
						long now = SystemClock.uptimeMillis();
						if (now - lastReport >= PROGRESS_INTERVAL) {
							lastReport = now;
							loading(total, current);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				loading(total, current);
				succeed(file);
			} catch (HttpException e) {
				fail(e, e.getMessage());
			} catch (IOException e) {
				fail(new HttpException(e), e.toString());
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		// Follows redirects, also between http and https, which HttpURLConnection will not do.
		private static HttpURLConnection open(String url, long have) throws IOException {
			URL location = new URL(url);
			for (int i = 0; ; i++) {
				HttpURLConnection conn = (HttpURLConnection) location.openConnection();
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				if (have > 0) {
					conn.setRequestProperty("Range", "bytes=" + have + "-");
				}
				int code = conn.getResponseCode();
				String next = conn.getHeaderField("Location");
				if (code / 100 != 3 || next == null || i == MAX_REDIRECTS) {
					return conn;
				}
				conn.disconnect();
				location = new URL(location, next);
			}
		}

		private static long contentLength(HttpURLConnection conn) {
			try {
				return Long.parseLong(conn.getHeaderField("Content-Length"));
			} catch (NumberFormatException e) {
				return -1;
			}
		}

		private static File freeName(File file) {
			String name = file.getName();
			int dot = name.lastIndexOf('.');
			String base = dot > 0 ? name.substring(0, dot) : name;
			String ext = dot > 0 ? name.substring(dot) : "";
			for (int i = 1; ; i++) {
				File candidate = new File(file.getParentFile(), base + "(" + i + ")" + ext);
				if (!candidate.exists()) {
					return candidate;
				}
			}
		}

		private void loading(final long total, final long current) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onLoading(total, current, false);
				}
			});
		}

		private void succeed(final File file) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(new ResponseInfo<File>(file));
				}
			});
		}

		private void fail(final HttpException error, final String msg) {
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(error, msg);
				}
			});
		}

		// Nothing more is delivered once the request was cancelled.
		private void post(final Runnable callback) {
			if (callBack == null) {
				return;
			}
			main.post(new Runnable() {
				@Override
				public void run() {
					if (!handler.isCancelled()) {
						callback.run();
					}
				}
			});
		}
	}
}
