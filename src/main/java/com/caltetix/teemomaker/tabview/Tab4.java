package com.caltetix.teemomaker.tabview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.caltetix.teemomaker.R;

public class Tab4 extends LinearLayout {

	/**
	 * Built once per context; a call with another context (a new or recreated screen) builds a
	 * new view.
	 */
	public static Tab4 getInstance(Context context) {
		if (tab4 == null || tab4.getContext() != context)
			tab4 = new Tab4(context);
		return tab4;
	}

	private static Tab4 tab4 = null;

	private Tab4(Context context) {
		super(context);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);

		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		// Inflated without a parent, so the full-size params are set by hand.
		View view = mLayoutInflater.inflate(R.layout.tab4, null);
		view.setLayoutParams(params);
		addView(view);
		init(view);
	}

	private void init(View view) {
		
	}

}
