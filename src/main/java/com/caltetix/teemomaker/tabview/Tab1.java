package com.caltetix.teemomaker.tabview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.caltetix.teemomaker.R;

public class Tab1 extends LinearLayout {

	/**
	 * Built once per context; a call with another context (a new or recreated screen) builds a
	 * new view.
	 */
	public static Tab1 getInstance(Context context) {
		if (tab1 == null || tab1.getContext() != context)
			tab1 = new Tab1(context);
		return tab1;
	}

	private static Tab1 tab1 = null;

	private Tab1(Context context) {
		super(context);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);

		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		// Inflated without a parent, so the full-size params are set by hand.
		View view = mLayoutInflater.inflate(R.layout.tab1, null);
		view.setLayoutParams(params);
		addView(view);
		init(view);
	}

	private void init(View view) {

	}

}
