/*
 * Lets the user change one contact value. onCreate wires the save button to save. save rejects
 * blank input, then posts type=tel and the encoded text to the user-info edit endpoint. A reply
 * with status 1 stores the value in the session and closes the screen.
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

public class EditOtherPhoneActivity extends BaseActivity {

	EditText et_phone_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_other_phone);
		((TextView) findViewById(R.id.tv_title)).setText("其他联系方式");
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		final String phone_num = et_phone_num.getText().toString();
		// Input made only of spaces is rejected, but the untrimmed text is what gets posted and
		// stored.
		if (phone_num.trim().equals("")) {
			Utils.showCustomToast(mContext, "请输入联系方式");
			return;
		}
		// Uri.encode escapes characters such as & and =, so "12&3" is sent as "12%263" and cannot
		// add extra form fields.
		QHttpClient.PostConnection(mContext, Qurl.edituserinfo_res,
				"type=tel&value=" + Uri.encode(phone_num),
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							// The server's info message is shown whatever the status.
							Utils.showCustomToast(mContext,
									jsonObject.getString("info"));
							if (jsonObject.getInt("status") == 1) {
								// The settings screen reads this session value in its onResume, so
								// the new value appears there on return.
								mSession.setOther_phone(phone_num);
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
