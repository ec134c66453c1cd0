package com.caltetix.teemomaker.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转动的进度圈和一行提示。
 */
public class FlippingLoadingDialog extends Dialog {

	private final TextView mText;

	public FlippingLoadingDialog(Context context, String text) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout content = new LinearLayout(context);
		content.setPadding(32, 32, 32, 32);
		content.addView(new ProgressBar(context));
		mText = new TextView(context);
		mText.setPadding(24, 0, 0, 0);
		content.addView(mText);
		setContentView(content);
		setText(text);
	}

	public void setText(String text) {
		mText.setText(text);
	}
}
