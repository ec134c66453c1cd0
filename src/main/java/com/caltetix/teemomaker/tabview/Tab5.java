package com.caltetix.teemomaker.tabview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.caltetix.teemomaker.R;

public class Tab5 extends LinearLayout {

	/**
	 * Built once per context; a call with another context (a new or recreated screen) builds a
	 * new view.
	 */
	public static Tab5 getInstance(Context context) {
		if (tab5 == null || tab5.getContext() != context)
			tab5 = new Tab5(context);
		return tab5;
	}

	private static Tab5 tab5 = null;

	private Tab5(Context context) {
		super(context);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);

		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		// Inflated without a parent, so the full-size params are set by hand.
		View view = mLayoutInflater.inflate(R.layout.tab5, null);
		view.setLayoutParams(params);
		addView(view);
		init(view);
	}

	private void init(View view) {
	}

}
