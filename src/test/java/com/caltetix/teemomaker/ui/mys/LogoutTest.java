/*
 * Checks the logout entry on four screens: two settings activities, a MyView hosted in a plain
 * Activity, and MysActivity. assertLogsOut logs in and taps tv_goout. Cancelling with btn2 keeps
 * the session, and confirming with btn1 ends it, starts LoginActivity from the host and finishes
 * the host. The one-argument overload searches the activity's own decor view for the logout
 * button.
 */
package com.caltetix.teemomaker.ui.mys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ServerTestCase;
import com.caltetix.teemomaker.Session;
import com.caltetix.teemomaker.ui.login.LoginActivity;
import com.caltetix.teemomaker.ui.mys.personalinfo.AllSettingActivity;
import com.caltetix.teemomaker.ui.mys.personalinfo.PersonalInfoSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LogoutTest extends ServerTestCase {

	/** Cancel keeps the user in; confirming logs out, opens LoginActivity and closes the screen. */
	private void assertLogsOut(Activity host, View screen) {
		// Every call logs in again, since the previous call ended logged out.
		login("13800000001");
		// The Session read here is checked after each dialog choice, so isLogin must reflect the
		// logout on this same object.
		Session s = Session.get(RuntimeEnvironment.getApplication());
		screen.findViewById(R.id.tv_goout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn2).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(s.isLogin());
		screen.findViewById(R.id.tv_goout).performClick();
		// The second tap must show the dialog again; btn1 is then found on the same dialog object
		// taken after the first tap.
		dialog.findViewById(R.id.btn1).performClick();
		assertFalse(s.isLogin());
		// The login screen is read from the host's started activities, so for MyView it is the
		// plain host activity that starts it.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertTrue(host.isFinishing());
		assertFalse(dialog.isShowing());
	}

	private void assertLogsOut(Activity screen) {
		assertLogsOut(screen, screen.getWindow().getDecorView());
	}

	@Test
	public void everyScreenThatOffersLogoutLogsOut() {
		assertLogsOut(Robolectric.setupActivity(PersonalInfoSettingActivity.class));
		assertLogsOut(Robolectric.setupActivity(AllSettingActivity.class));
		Activity host = Robolectric.setupActivity(Activity.class);
		// MyView is not set as the content view here; the view itself is searched for the button.
		assertLogsOut(host, new MyView(host));
		assertLogsOut(Robolectric.setupActivity(MysActivity.class));
	}
}
