/*
 * Lets the user change the stored real name. The save button calls save. save rejects blank input,
 * then posts type=alias and the encoded name to the user-info edit endpoint. Only a reply with
 * status 1 updates the session and closes the screen.
 */
package com.caltetix.teemomaker.ui.mys.personalinfo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.base.BaseActivity;
import com.caltetix.teemomaker.common.Utils;
import com.caltetix.teemomaker.common.util.QHttpClient;
import com.caltetix.teemomaker.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

public class EditRealNameActivity extends BaseActivity {

	EditText et_real_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_real_name);
		((TextView) findViewById(R.id.tv_title)).setText("姓名");
		et_real_name = (EditText) findViewById(R.id.et_real_name);
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		final String real_name = et_real_name.getText().toString();
		// A name of only spaces is refused, yet a name with spaces around it is posted and stored
		// untrimmed.
		if (real_name.trim().equals("")) {
			Utils.showCustomToast(mContext, "请输入真实姓名");
			return;
		}
		// Encoding keeps characters like & or = inside the value, so a name such as "A&B" arrives
		// as one field.
		QHttpClient.PostConnection(mContext, Qurl.edituserinfo_res,
				"type=alias&value=" + Uri.encode(real_name),
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							// The server's info text is shown before status is checked, so the
							// user sees the message on both outcomes.
							Utils.showCustomToast(mContext,
									jsonObject.getString("info"));
							if (jsonObject.getInt("status") == 1) {
								// The settings screen shows this session value when it resumes.
								mSession.setRealname(real_name);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						Utils.showCustomToast(mContext, "网络异常，请稍候再试");
					}
				});
	}

}
