/*
 * Checks FindPasswordActivity: resetting the password with the SMS code the stub server issues,
 * stored as an MD5 hash, and refusing two different passwords with a toast. Waits use anonymous
 * Callables because the requests finish asynchronously.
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

public class FindPasswordActivityTest extends ServerTestCase {

	private static final String PHONE = "13800000002";

	@Test
	public void resetsThePasswordWithTheSmsCode() throws Exception {
		final FindPasswordActivity activity = Robolectric.setupActivity(FindPasswordActivity.class);
		((EditText) activity.findViewById(R.id.editphone)).setText(PHONE);
		activity.findViewById(R.id.getcode).performClick();
		// Polls the stub server until it has issued a code for the phone, which the test then
		// types in.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastCode(PHONE) != null;
			}
		});
		((EditText) activity.findViewById(R.id.editcode)).setText(server.lastCode(PHONE));
		((EditText) activity.findViewById(R.id.editpwd)).setText("newpass1");
		((EditText) activity.findViewById(R.id.editpwdagain)).setText("newpass1");
		activity.findViewById(R.id.btn_submit).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		// The server stores the MD5 of the new password, compared with Utils.getMD5.
		assertEquals(Utils.getMD5("newpass1"), server.user(PHONE).getString("password"));
	}

	@Test
	public void differentPasswordsAreRefused() {
		FindPasswordActivity activity = Robolectric.setupActivity(FindPasswordActivity.class);
		((EditText) activity.findViewById(R.id.editphone)).setText(PHONE);
		((EditText) activity.findViewById(R.id.editcode)).setText("123456");
		((EditText) activity.findViewById(R.id.editpwd)).setText("newpass1");
		((EditText) activity.findViewById(R.id.editpwdagain)).setText("newpass2");
		// The mismatch is caught before any request, so the toast is already there right after the
		// click, with no wait.
		activity.findViewById(R.id.btn_submit).performClick();
		assertEquals("两次密码不相同", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
