/*
 * Shows a bottom sheet with two WeChat targets and a cancel button, and shares the stored link as
 * a web page through WX. A tap dismisses the sheet first. share then checks the link, loads the
 * picture if one is given, and passes the result to send, which chooses between the chat call and
 * the timeline call. When the picture is absent or fails to load, send gets a null thumbnail and
 * WX falls back to the app logo.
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
import com.caltetix.teemomaker.wxapi.WX;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 底部弹出的分享框：把链接、文字和图片作为网页分享给微信好友或朋友圈。picurl 可以为空，那时用应用图标。
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private IWXAPI mApi;
	private String mUrl, mContent, mPicurl;

	public ShareDialog(Context context, IWXAPI api, String url, String content, String picurl) {
		super(context, R.style.DataSheet);
		mContext = context;
		mApi = api;
		mUrl = url;
		// Null content becomes empty text, so send can call length() on it without a null check.
		mContent = content == null ? "" : content;
		mPicurl = picurl;
		setContentView(R.layout.dialog_share);
		findViewById(R.id.tv_wx).setOnClickListener(this);
		findViewById(R.id.tv_wx_f).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		setCanceledOnTouchOutside(true);
		Window w = getWindow();
		// Full width plus bottom gravity turn the dialog into a sheet along the bottom edge, with
		// its height following the layout.
		w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		w.setWindowAnimations(R.style.mDialogAnimation);
		w.setGravity(Gravity.BOTTOM);
	}

	@Override
	public void onClick(View v) {
		// Dismisses before sharing, so cancel, or any other id, only closes the sheet.
		dismiss();
		switch (v.getId()) {
		case R.id.tv_wx:
			share(false);
			break;
		case R.id.tv_wx_f:
			share(true);
			break;
		default:
			break;
		}
	}

	private void share(final boolean timeline) {
		// Without a link nothing is sent, and the user sees a retry toast instead.
		if (mUrl == null || mUrl.length() == 0) {
			Utils.showCustomToast(mContext, "暂时无法分享，请稍候再试");
			return;
		}
		if (mPicurl == null || mPicurl.length() == 0) {
			send(timeline, null);
			return;
		}
		// The image loads asynchronously. Completion and failure both end in send, the failure
		// path with no thumbnail.
		ImageLoader.getInstance().loadImage(mPicurl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				send(timeline, loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				send(timeline, null);
			}
		});
	}

	private void send(boolean timeline, Bitmap thumb) {
		String appName = mContext.getString(R.string.app_name);
		if (timeline) {
			// 朋友圈只显示标题，所以把文字放在标题里
			WX.shareWxFriends(mApi, mContext, mUrl, mContent.length() > 0 ? mContent : appName, mContent, thumb);
		} else {
			// Chat shares always use the app name as the title and the text as the description.
			WX.shareWx(mApi, mContext, mUrl, appName, mContent, thumb);
		}
	}
}
