/*
 * Adds BaseActivity's framing to the fragment base. After the parent onCreate, it replaces the
 * content root with layout_baseactivity and wires the three tab icons. setContentView then
 * inflates subclass layouts into the frame's ll_content. Subclasses must call super.onCreate
 * before setContentView, because parentLinearLayout is only assigned in initContentView.
 */
package com.caltetix.teemomaker.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ui.MainActivity1;

/** some common config container */
public class BaseFragmentChildActivity extends BaseFragmentActivity {

	/**
	 * This class's own field; the parent's private field of the same name stays untouched.
	 */
	private LinearLayout parentLinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
	}

	private void initContentView() {
		
		ViewGroup contentLayout = (ViewGroup) findViewById(android.R.id.content);
		contentLayout.removeAllViews();
		LinearLayout mylinearlayout = (LinearLayout) View.inflate(this,R.layout.layout_baseactivity, null);
		parentLinearLayout = (LinearLayout) mylinearlayout.findViewById(R.id.ll_content);
		// Fills the tab fields inherited from BaseFragmentActivity.
		tabImageView0 = (ImageView) mylinearlayout.findViewById(R.id.iv_tab0);
		tabImageView1 = (ImageView) mylinearlayout.findViewById(R.id.iv_tab1);
		tabImageView2 = (ImageView) mylinearlayout.findViewById(R.id.iv_tab2);
		
		// Binds this class's tabClickListener, which hides the parent's field of the same name, so
		// these tabs use CLEAR_TOP. Field initializers run before onCreate, so the listener is
		// never null here.
		tabImageView0.setOnClickListener(tabClickListener);
		tabImageView1.setOnClickListener(tabClickListener);
		tabImageView2.setOnClickListener(tabClickListener);
		
		contentLayout.addView(mylinearlayout);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Appends to ll_content with attachToRoot true, so repeated calls add layouts rather than
		// replace them.
		LayoutInflater.from(this).inflate(layoutResID, parentLinearLayout, true);
	}
	
	 /**
	  * Each icon opens MainActivity1 with extra index 0, 1 or 2, and CLEAR_TOP finishes the
	  * activities above an existing MainActivity1.
	  */
	 View.OnClickListener tabClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				switch (v.getId()) {
				
		        case R.id.iv_tab0:
		        	mIntent.setClass(mContext, MainActivity1.class);
		        	mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	mIntent.putExtra("index", 0);
					startActivity(mIntent);
		        	break;
		        case R.id.iv_tab1:
		        	mIntent.setClass(mContext, MainActivity1.class);
		        	mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	mIntent.putExtra("index", 1);
					startActivity(mIntent);
		        	break;
		        case R.id.iv_tab2:
		        	mIntent.setClass(mContext, MainActivity1.class);
		        	mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	mIntent.putExtra("index", 2);
					startActivity(mIntent);
		        	break;
		        
				}
			}
		};
    
}
