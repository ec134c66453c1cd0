/*
 * Shows a single splash advert and then opens MainActivity. It posts to the advert address, shows
 * the first picture URL from the reply's "cont" array, and closes itself three seconds after any
 * successful reply. A failed request, the button or the back key close it at once. Every exit goes
 * through finish(), which starts MainActivity only on its first call.
 */
package com.caltetix.teemomaker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseActivity extends BaseActivity {

	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert2);
		findViewById(R.id.button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		imageView = (ImageView) findViewById(R.id.img);

		QHttpClient.PostConnection(mContext, Qurl.advertise, "",
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject object) {
						try {
							// An empty array leaves the image unset. A missing key throws a
							// JSONException, which is only printed, and the delayed close below
							// still runs, so a successful reply always ends the screen.
							JSONArray array = object.getJSONArray("cont");
							if (array.length() > 0) {
								String picUrl = array.getJSONObject(0).getString(
										"picurl");
								ImageLoader.getInstance().displayImage(
										picUrl,
										imageView);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// show the ad for a few seconds, then move on
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								AdvertiseActivity.this.overridePendingTransition(
										R.anim.in_from_right, R.anim.out_to_left);
								AdvertiseActivity.this.finish();
							}
						}, 3000);

					}

					@Override
					public void onFailure() {
						AdvertiseActivity.this.finish();
					}
				});

	}

	boolean isFirst = true;

	@Override
	public void finish() {
		// The flag keeps MainActivity from starting twice when finish() is reached more than once,
		// for example when the timer fires after the button has already closed the screen.
		if (isFirst) {
			isFirst = false;
			startActivity(new Intent(mContext, MainActivity.class));
		}
		super.finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event of a back press is handled here and routed through finish().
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
