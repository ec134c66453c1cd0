package com.caltetix.teemomaker.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.caltetix.teemomaker.Session;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 与服务器通信：表单 POST 与图片上传在工作线程上进行，结果回到主线程。登录用户的 token 与设备号放在请求头里。
 */
public class QHttpClient {

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	public interface ConnectionHandler {
		void onSuccess(JSONObject jsonObject);

		void onFailure();
	}

	/** 请求头：登录后的 token 与设备号 */
	public static Map<String, String> getMap(Session session) {
		Map<String, String> map = new HashMap<String, String>();
		if (session.isLogin()) {
			map.put("TOKEN", session.getToken());
		}
		map.put("IMEI", session.getImei());
		return map;
	}

	/**
	 * params 形如 "k=v&k2=v2"，以 UTF-8 表单发送；值里已有的 %XX 转义原样发出，所以含 & 的用户输入先用 Uri.encode
	 * 转义。每个请求只回调一次
	 */
	public static void PostConnection(Context context, final String url, final String params,
			final ConnectionHandler handler) {
		final Map<String, String> headers = getMap(Session.get(context));
		new Thread() {
			@Override
			public void run() {
				JSONObject result = null;
				try {
					result = new JSONObject(post(url, headers, "application/x-www-form-urlencoded; charset=UTF-8",
							encodeForm(params)));
				} catch (IOException | JSONException e) {
					e.printStackTrace();
				}
				final JSONObject reply = result;
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (reply == null) {
							handler.onFailure();
						} else {
							handler.onSuccess(reply);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 以 multipart 上传图片（字段名 fileField）和表单字段；handler 收到 what 为 what 的消息，obj 是服务器的
	 * JSONObject，失败时为 null。
	 */
	public static void uploadHeaderFileUri(final Context context, final String url, final List<Uri> files,
			final HashMap<String, String> fields, final String fileField, final int what, final Handler handler) {
		final Map<String, String> headers = getMap(Session.get(context));
		new Thread() {
			@Override
			public void run() {
				JSONObject result = null;
				try {
					String boundary = UUID.randomUUID().toString();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					for (Map.Entry<String, String> field : fields.entrySet()) {
						body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
								+ "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
					}
					for (int i = 0; i < files.size(); i++) {
						body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField
								+ "\"; filename=\"" + i + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
						InputStream in = context.getContentResolver().openInputStream(files.get(i));
						copy(in, body);
						in.close();
						body.write("\r\n".getBytes("UTF-8"));
					}
					body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
					result = new JSONObject(post(url, headers, "multipart/form-data; boundary=" + boundary,
							body.toByteArray()));
				} catch (IOException | JSONException | RuntimeException e) {
					e.printStackTrace();
				}
				handler.sendMessage(Message.obtain(handler, what, result));
			}
		}.start();
	}

	private static byte[] encodeForm(String params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String pair : params.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8")
					.replaceAll("%25([0-9A-Fa-f]{2})", "%$1"));
		}
		return sb.toString().getBytes("UTF-8");
	}

	private static String post(String url, Map<String, String> headers, String contentType, byte[] body)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(in, bytes);
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}
}
