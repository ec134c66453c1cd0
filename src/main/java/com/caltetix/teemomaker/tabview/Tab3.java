package com.caltetix.teemomaker.tabview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.caltetix.teemomaker.R;

public class Tab3 extends LinearLayout {

	/**
	 * Built once per context; a call with another context (a new or recreated screen) builds a
	 * new view.
	 */
	public static Tab3 getInstance(Context context) {
		if (tab3 == null || tab3.getContext() != context)
			tab3 = new Tab3(context);
		return tab3;
	}

	private static Tab3 tab3 = null;

	private Tab3(Context context) {
		super(context);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);

		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		// Inflated without a parent, so the full-size params are set by hand.
		View view = mLayoutInflater.inflate(R.layout.tab3, null);
		view.setLayoutParams(params);
		addView(view);
		init(view);
	}

	private void init(View view) {
	}

}
