package com.caltetix.teemomaker.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.caltetix.teemomaker.common.util.QHttpClient;

import org.json.JSONObject;

/**
 * 检查新版本：向 url 询问最新版本，比已安装的 versionCode 新就弹框询问，
 * 用户同意后交给系统下载安装包；没有新版本或请求失败时什么也不说。
 */
public class UpdateVersionService {

	private final String mUrl;
	private final Context mContext;

	public UpdateVersionService(String url, Context context) {
		mUrl = url;
		mContext = context;
	}

	public void checkUpdate() {
		QHttpClient.PostConnection(mContext, mUrl, "", new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject result) {
				JSONObject content = result.optJSONObject("content");
				if (result.optInt("status") != 1 || content == null) {
					return;
				}
				if (content.optInt("version_code") > getVersionCode()) {
					showUpdateDialog(content.optString("version_name"), content.optString("info"),
							content.optString("url"));
				}
			}

			@Override
			public void onFailure() {
			}
		});
	}

	@SuppressWarnings("deprecation")
	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showUpdateDialog(String versionName, String info, final String url) {
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		new AlertDialog.Builder(mContext)
				.setTitle("发现新版本 " + versionName)
				.setMessage(info)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (ActivityNotFoundException e) {
							Utils.showCustomToast(mContext, "无法打开下载地址");
						}
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
