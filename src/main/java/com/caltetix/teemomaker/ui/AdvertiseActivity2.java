/*
 * Shows a swipeable set of advert pictures and then opens MainActivity. The "picurl" of every
 * entry in the reply's "cont" array feeds the FirstAdvMap, and a failed request closes the screen.
 * On each page change the button is hidden, except on the last page, where it appears while
 * is_show_button is 1. Pressing the button or back calls finish(), which starts MainActivity only
 * on its first call.
 */
package com.caltetix.teemomaker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;
import com.caltetix.teemomaker.common.widget.FirstAdvMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseActivity2 extends BaseActivity implements View.OnClickListener {
	FirstAdvMap advMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert);
		advMap = (FirstAdvMap) findViewById(R.id.advmap);
		button = findViewById(R.id.button);
		button.setOnClickListener(this);
		advMap.setOnPageChangeListener(new FirstAdvMap.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// the button only shows on the last page
				if (position == advMap.getCount() - 1) {
					// The last page is the one where position equals getCount() - 1; for example,
					// with a count of 4 only position 3 can show the button. Any other page hides
					// it.
					if (is_show_button == 1) {
						button.setVisibility(View.VISIBLE);
					}
				} else {
					button.setVisibility(View.GONE);
				}

			}
		});

		QHttpClient.PostConnection(mContext, Qurl.advertise, "",
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject object) {
						try {
							ArrayList<String> arrayList = new ArrayList<String>();
							JSONArray array = object.getJSONArray("cont");
							// If any entry lacks "picurl", an exception is thrown before
							// setAdapter runs, so no pictures are shown and the screen stays open
							// until the user leaves.
							for (int i = 0; i < array.length(); i++) {
								String picUrl = array.getJSONObject(i).getString(
										"picurl");
								arrayList.add(picUrl);
							}
							advMap.setAdapter(arrayList);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						AdvertiseActivity2.this.finish();
					}
				});

	}

	View button;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:

			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Gates the button on the last page. Nothing in this class changes it from 1.
	 */
	int is_show_button = 1;

	@Override
	protected void onResume() {
		super.onResume();

	}

	boolean isFirst = true;

	@Override
	public void finish() {
		// A repeated finish() skips this block, so only one MainActivity is started however many
		// exits fire.
		if (isFirst) {
			isFirst = false;
			startActivity(new Intent(mContext, MainActivity.class));
		}
		super.finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes only the first down event of a back press and routes it through finish().
		// Repeats and the up event go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}else
		return super.dispatchKeyEvent(event);
	}

}
