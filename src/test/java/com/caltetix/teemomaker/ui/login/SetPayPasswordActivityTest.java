/*
 * Checks SetPayPasswordActivity: a logged-in user sets a pay password that the server stores as an
 * MD5 hash, and a password shorter than six characters is refused with a toast.
 */
package com.caltetix.teemomaker.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ServerTestCase;
import com.caltetix.teemomaker.common.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class SetPayPasswordActivityTest extends ServerTestCase {

	private static final String PHONE = "13800000002";

	@Test
	public void setsThePayPassword() throws Exception {
		login(PHONE);
		final SetPayPasswordActivity activity = Robolectric.setupActivity(SetPayPasswordActivity.class);
		((EditText) activity.findViewById(R.id.et_pay_pwd)).setText("246810");
		((EditText) activity.findViewById(R.id.et_pay_pwd_again)).setText("246810");
		activity.findViewById(R.id.btn_submit).performClick();
		// The screen finishing is the sign the request succeeded.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertEquals(Utils.getMD5("246810"), server.user(PHONE).getString("pay_password"));
	}

	@Test
	public void shortPasswordIsRefused() {
		// No login is set up here, as the length check refuses "123" before any request is sent.
		SetPayPasswordActivity activity = Robolectric.setupActivity(SetPayPasswordActivity.class);
		((EditText) activity.findViewById(R.id.et_pay_pwd)).setText("123");
		((EditText) activity.findViewById(R.id.et_pay_pwd_again)).setText("123");
		activity.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入6位以上密码", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
