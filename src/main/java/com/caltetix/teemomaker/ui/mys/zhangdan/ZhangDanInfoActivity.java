/*
 * Shows the bill detail screen: it inflates its layout and sets the title, loading no data and
 * attaching no listeners.
 */
package com.caltetix.teemomaker.ui.mys.zhangdan;

import android.os.Bundle;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;

public class ZhangDanInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhang_dan_info);
		init();
	}
	
	private void init(){
		((TextView)findViewById(R.id.tv_title)).setText("账单详情");
		
	}

}
