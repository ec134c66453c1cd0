package com.caltetix.teemomaker.tabview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.caltetix.teemomaker.R;

public class Tab2 extends LinearLayout {

	/**
	 * Built once per context; a call with another context (a new or recreated screen) builds a
	 * new view.
	 */
	public static Tab2 getInstance(Context context) {
		if (tab2 == null || tab2.getContext() != context)
			tab2 = new Tab2(context);
		return tab2;
	}

	private static Tab2 tab2 = null;

	private Tab2(Context context) {
		super(context);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);

		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		// Inflated without a parent, so the full-size params are set by hand.
		View view = mLayoutInflater.inflate(R.layout.tab2, null);
		view.setLayoutParams(params);
		addView(view);
		init(view);
	}

	private void init(View view) {
	}

}
