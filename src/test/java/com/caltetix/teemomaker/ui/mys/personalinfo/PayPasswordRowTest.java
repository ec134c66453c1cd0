/*
 * Checks that the pay-password row in personal info leads to the edit screen for an account that
 * has a pay password, and to the set screen, with a notice, for one that has none.
 */
package com.caltetix.teemomaker.ui.mys.personalinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ServerTestCase;
import com.caltetix.teemomaker.ui.login.EditPayPasswordActivity;
import com.caltetix.teemomaker.ui.login.SetPayPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PayPasswordRowTest extends ServerTestCase {

	private Intent tapPayPasswordRow(String phone) throws Exception {
		login(phone);
		PersonalInfoSettingActivity a = Robolectric.setupActivity(PersonalInfoSettingActivity.class);
		a.findViewById(R.id.tv_change_pay_pwd).performClick();
		Intent[] next = new Intent[1];
		// The choice waits on a server answer, so the wait polls for it. getNextStartedActivity
		// removes the intent it returns, so the intent is kept in the one-element array, which the
		// lambda can assign where a local could not.
		waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void opensSetOrEditByWhetherAPayPasswordIsSet() throws Exception {
		assertEquals(EditPayPasswordActivity.class.getName(),
				tapPayPasswordRow("13800000001").getComponent().getClassName());
		assertEquals(SetPayPasswordActivity.class.getName(),
				tapPayPasswordRow("13800000002").getComponent().getClassName());
		assertEquals("您尚未设置支付密码", ShadowToast.getTextOfLatestToast());
	}
}
