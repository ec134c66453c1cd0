/*
 * Checks RegistrationActivity: registering a new number with the SMS code the stub server issues,
 * and refusing an empty phone or an empty code with a toast.
 */
package com.caltetix.teemomaker.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class RegistrationActivityTest extends ServerTestCase {

	@Test
	public void registersWithTheSmsCode() throws Exception {
		final RegistrationActivity activity = Robolectric.setupActivity(RegistrationActivity.class);
		((EditText) activity.findViewById(R.id.phone)).setText("13900000009");
		activity.findViewById(R.id.btn_getcode).performClick();
		// The code button is disabled as soon as it is clicked.
		assertFalse(activity.findViewById(R.id.btn_getcode).isEnabled());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both the issued code and a toast, so the reply to the send request has
				// been handled before the code is typed.
				return server.lastCode("13900000009") != null && ShadowToast.getTextOfLatestToast() != null;
			}
		});
		((EditText) activity.findViewById(R.id.phonecode)).setText(server.lastCode("13900000009"));
		activity.findViewById(R.id.SubmitBtn).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		// Once the screen finishes, the server has a user record for the number.
		assertNotNull(server.user("13900000009"));
	}

	@Test
	public void emptyPhoneAndEmptyCodeAreRefused() {
		RegistrationActivity activity = Robolectric.setupActivity(RegistrationActivity.class);
		activity.findViewById(R.id.SubmitBtn).performClick();
		// The phone is checked before the code; each toast is read right after the click because
		// neither case sends a request.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.phone)).setText("13900000009");
		activity.findViewById(R.id.SubmitBtn).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
	}
}
