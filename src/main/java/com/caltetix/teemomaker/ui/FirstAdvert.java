/*
 * Shows the start-up advert pictures in a swipeable FirstAdvMap and then opens MainActivity. It
 * posts type=start_ad to the mall advert address and feeds every "picurl" from the reply's "cont"
 * array to the map. A failed request closes the screen. Tapping the last picture or pressing back
 * calls finish(), which starts MainActivity only on its first call.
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

public class FirstAdvert extends BaseActivity implements View.OnClickListener {
	FirstAdvMap advMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert);
		advMap = (FirstAdvMap) findViewById(R.id.advmap);
		advMap.setOnItemClickListener(new FirstAdvMap.OnItemClickListener() {

			@Override
			public void onItemClick(int position, Object obj) {
				// tapping the last page leaves the intro
				if (position == advMap.getCount() - 1) {
					// Taps on earlier pages do nothing; with three pictures, only a tap at
					// position 2 leaves.
					finish();
				}
			}
		});
		button = findViewById(R.id.button);
		button.setOnClickListener(this);

		QHttpClient.PostConnection(mContext, Qurl.mallad_caltetix,
				"type=start_ad", new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject object) {
						try {
							ArrayList<String> arrayList = new ArrayList<String>();
							JSONArray array = object.getJSONArray("cont");
							// If any entry lacks "picurl", an exception is thrown before
							// setAdapter runs, so the map stays empty and only the back key
							// leaves.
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
						FirstAdvert.this.finish();
					}
				});

	}

	View button;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	int is_show_button = 1;

	boolean isFirst = true;

	@Override
	public void finish() {
		
		// The flag keeps a repeated finish(), such as a tap on the last page right after back,
		// from opening MainActivity twice.
		if (isFirst) {
			isFirst = false;
			startActivity(new Intent(mContext, MainActivity.class));
		}
		super.finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes only the first down event of a back press and routes it through finish().
		// Repeats and the up event take the default path.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}else
		return super.dispatchKeyEvent(event);
	}

}
