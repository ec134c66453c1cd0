/*
 * Displays a tips layout and closes itself when its lt_tips view is tapped.
 */
package com.caltetix.teemomaker.common.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.caltetix.teemomaker.R;

/**
 * 第一次进入文案页面时盖在上面的半透明提示，点任意处关闭。
 * 需以透明主题注册（如 @android:style/Theme.Translucent.NoTitleBar），才能看见下面的页面。
 */
public class WananTipsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wanan_tips);
		findViewById(R.id.lt_tips).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this activity finishes; the screen beneath it stays as it was.
				finish();
			}
		});
	}
}
