/*
 * A bottom sheet with two share targets and a cancel button. Any tap dismisses it, then toWX or
 * toWXF runs share, which posts the stored params to the stored address. The reply supplies the
 * link, title, text and picture. A picture address is loaded through the Universal Image Loader
 * before send hands everything to the WX helper; the stored thumbnail is used when no picture is
 * given or loading fails.
 */
package com.caltetix.teemomaker.ui.product;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.wxapi.WX;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONObject;

/**
 * 商品、小店、订单的分享框：每次分享先把 params 发到 url（Qurl.sharegoods / shareshop / shareorder），
 * 用服务器给的标题、文字、链接和图片分享到微信好友（toWX）或朋友圈（toWXF）。
 * toWX、toWXF 不必先 show。
 */
public class ProductShareDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private IWXAPI mApi;
	private String mUrl, mParams;
	/** 服务器没给图片或图片取不到时的缩略图，可以为 null（那时用应用图标） */
	private Bitmap mThumb;

	public ProductShareDialog(Context context, IWXAPI api, String url, String params, Bitmap thumb) {
		super(context, R.style.DataSheet);
		mContext = context;
		mApi = api;
		mUrl = url;
		mParams = params;
		mThumb = thumb;
		setContentView(R.layout.dialog_share);
		findViewById(R.id.tv_wx).setOnClickListener(this);
		findViewById(R.id.tv_wx_f).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		setCanceledOnTouchOutside(true);
		Window w = getWindow();
		// Full width and wrap-content height, placed at the bottom of the screen with the dialog
		// animation.
		w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		w.setWindowAnimations(R.style.mDialogAnimation);
		w.setGravity(Gravity.BOTTOM);
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the switch means the cancel button needs no case of its own.
		dismiss();
		switch (v.getId()) {
		case R.id.tv_wx:
			toWX();
			break;
		case R.id.tv_wx_f:
			toWXF();
			break;
		default:
			break;
		}
	}

	/** 分享给微信好友 */
	public void toWX() {
		share(false);
	}

	/** 分享到朋友圈 */
	public void toWXF() {
		share(true);
	}

	/** 回复：status、info，title、content、url（分享链接）、picurl */
	private void share(final boolean timeline) {
		QHttpClient.PostConnection(mContext, mUrl, mParams, new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				final String link = jsonObject.optString("url");
				// A status other than 1, or an empty link, stops the share. The server's info text
				// is shown, or a default message when info is absent.
				if (jsonObject.optInt("status") != 1 || link.length() == 0) {
					Utils.showCustomToast(mContext, jsonObject.optString("info", "分享失败，请稍候再试"));
					return;
				}
				// The title falls back to the app name when the reply has none.
				final String title = jsonObject.optString("title", mContext.getString(R.string.app_name));
				final String content = jsonObject.optString("content");
				String picurl = jsonObject.optString("picurl");
				if (picurl.length() == 0) {
					send(timeline, link, title, content, mThumb);
					return;
				}
				// The share waits for the image load; both outcomes reach send, with the fallback
				// thumbnail on failure.
				ImageLoader.getInstance().loadImage(picurl, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						send(timeline, link, title, content, loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						send(timeline, link, title, content, mThumb);
					}
				});
			}

			@Override
			public void onFailure() {
				Utils.showCustomToast(mContext, "网络连接失败");
			}
		});
	}

	private void send(boolean timeline, String link, String title, String content, Bitmap thumb) {
		// true, used by toWXF, goes to WX.shareWxFriends; false, used by toWX, goes to WX.shareWx.
		if (timeline) {
			WX.shareWxFriends(mApi, mContext, link, title, content, thumb);
		} else {
			WX.shareWx(mApi, mContext, link, title, content, thumb);
		}
	}
}
