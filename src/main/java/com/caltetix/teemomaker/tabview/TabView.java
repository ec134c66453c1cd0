/*
 * Hosts a titled screen with five tab buttons and a frame that shows one tab's view at a time.
 * Construction inflates the main layout, sets the title to the first tab's label and puts Tab1's
 * view in the frame. Each click then clears the frame, sets the matching title and adds that tab's
 * view for the same context. The tab views come from their own per-context getInstance calls, so
 * going back to a tab reuses the view it showed before.
 */
package com.caltetix.teemomaker.tabview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetix.teemomaker.R;

public class TabView extends LinearLayout implements View.OnClickListener {

	TextView tv_title;
	/**
	 * One shared instance per context: a call with another context (a new or recreated screen)
	 * builds a new one, whose tabs are built with that context.
	 */
	public static TabView getInstance(Context context) {
		// The context is compared by identity, so any different Context object replaces the shared
		// instance rather than reusing a view built for another screen.
		if (tabview == null || tabview.context != context)
			tabview = new TabView(context);
		return tabview;
	}

	private static TabView tabview = null;
	FrameLayout dynamic_view;
	Context context;

	private TabView(Context context) {
		super(context);
		this.context = context;

		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);

		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		View view = mLayoutInflater.inflate(R.layout.main_tabview, null);
		view.setLayoutParams(params);
		addView(view);
		init(view);
	}

	private void init(View view) {
		
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("首页");
		
		view.findViewById(R.id.img_tab1).setOnClickListener(this);
		view.findViewById(R.id.img_tab2).setOnClickListener(this);
		view.findViewById(R.id.img_tab3).setOnClickListener(this);
		view.findViewById(R.id.img_tab4).setOnClickListener(this);
		view.findViewById(R.id.img_tab5).setOnClickListener(this);

		dynamic_view = (FrameLayout) view.findViewById(R.id.dynamic_view);
		// The first tab is shown before any click, matching the title set just above.
		dynamic_view.addView(Tab1.getInstance(context));
	}

	@Override
	public void onClick(View v) {
		// Clearing first is needed because each tab view is a single shared object: adding one
		// that is still attached to the frame would throw, and without the removal the tabs would
		// pile up.
		dynamic_view.removeAllViews();
		switch (v.getId()) {
		case R.id.img_tab1:
			tv_title.setText("首页");
			dynamic_view.addView(Tab1.getInstance(context));
			break;
		case R.id.img_tab2:
			tv_title.setText("推荐");
			dynamic_view.addView(Tab2.getInstance(context));
			break;
		case R.id.img_tab3:
			tv_title.setText("我要卖");
			dynamic_view.addView(Tab3.getInstance(context));
			break;
		case R.id.img_tab4:
			tv_title.setText("购物车");
			dynamic_view.addView(Tab4.getInstance(context));
			break;
		case R.id.img_tab5:
			tv_title.setText("我的");
			dynamic_view.addView(Tab5.getInstance(context));
			break;
		}
	}
}
