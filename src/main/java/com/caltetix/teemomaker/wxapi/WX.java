/*
 * Builds a WeChat web-page message from a link, title, description and thumbnail and sends it
 * through the given IWXAPI. shareWx and shareWxFriends differ only in the scene they pass to
 * share. share falls back to the app logo when no thumbnail is given, and attaches a scaled copy.
 */
package com.caltetix.teemomaker.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.common.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 微信分享：把链接作为网页发给微信好友（shareWx）或发到朋友圈（shareWxFriends）。
 */
public class WX {

	/** 微信开放平台的 AppID，支付、分享与 WXPayEntryActivity 共用 */
	public static final String APP_ID = "YOUR_WX_APP_ID";

	/** 缩略图长边（微信限制缩略图不超过 32K） */
	private static final int THUMB_SIZE = 120;

	/** 分享给微信好友；thumb 为 null 时用应用图标 */
	public static void shareWx(IWXAPI api, Context context, String url, String title, String desc, Bitmap thumb) {
		share(api, context, url, title, desc, thumb, SendMessageToWX.Req.WXSceneSession);
	}

	/** 分享到朋友圈；thumb 为 null 时用应用图标 */
	public static void shareWxFriends(IWXAPI api, Context context, String url, String title, String desc,
			Bitmap thumb) {
		share(api, context, url, title, desc, thumb, SendMessageToWX.Req.WXSceneTimeline);
	}

	private static void share(IWXAPI api, Context context, String url, String title, String desc, Bitmap thumb,
			int scene) {
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
		msg.title = title;
		msg.description = desc;
		if (thumb == null) {
			thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
		}
		if (thumb != null) {
			// 按比例缩小出一份副本（调用方的图片可能还在图片缓存里用着）
			float scale = (float) THUMB_SIZE / Math.max(thumb.getWidth(), thumb.getHeight());
			// Each side is at least 1 pixel. A 1200x4 image would otherwise round its height from
			// 0.4 down to 0.
			int w = Math.max(1, Math.round(thumb.getWidth() * scale));
			int h = Math.max(1, Math.round(thumb.getHeight() * scale));
			msg.setThumbImage(Bitmap.createScaledBitmap(thumb, w, h, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A timestamped transaction tag keeps this request distinct from earlier ones.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		// A false return from sendReq is treated as WeChat being unavailable, and shows the
		// install prompt.
		if (!api.sendReq(req)) {
			Utils.showCustomToast(context, "请先安装微信");
		}
	}
}
