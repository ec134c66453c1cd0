/*
 * Covers LoginActivity. It checks login by SMS code with the session filled and the result set,
 * and the resend countdown that a second LoginActivity also sees and that still ends while
 * RegistrationActivity runs. It also checks the dialog offering a buy link to a user who has not
 * bought, the validation toasts and the back-press prompt. WXAPIFactory is reset before each test,
 * so lastReq only returns a request made in that test.
 */
package com.caltetix.teemomaker.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ServerTestCase;
import com.caltetix.teemomaker.Session;
import com.caltetix.teemomaker.ui.MainActivity1;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class LoginActivityTest extends ServerTestCase {

	private LoginActivity activity;

	@Before
	public void open() {
		WXAPIFactory.reset();
		// Each test starts from a fresh LoginActivity built through its whole lifecycle.
		activity = Robolectric.setupActivity(LoginActivity.class);
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Asks for a code through the screen and types it in. */
	private void getCode(final String phone) throws Exception {
		// After the sent-code toast, the code the stub server recorded is typed into et_password,
		// the field this screen takes the code in.
		type(R.id.et_phone, phone);
		activity.findViewById(R.id.btn_getcode).performClick();
		waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(R.id.et_password, server.lastCode(phone));
	}

	@Test
	public void logsInWithTheSmsCode() throws Exception {
		getCode("13800000001");
		Button button = (Button) activity.findViewById(R.id.btn_getcode);
		// During the countdown the button is disabled and its text ends with the seconds suffix.
		assertFalse(button.isEnabled());
		assertTrue(button.getText().toString().endsWith("秒"));
		// A second LoginActivity also starts with the button disabled, so the countdown lives
		// outside a single activity instance.
		Button again = (Button) Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.btn_getcode);
		assertFalse(again.isEnabled());

		activity.findViewById(R.id.btn_login).performClick();
		waitUntil(() -> activity.isFinishing());
		// Login finishes with result code 1 and starts MainActivity1.
		assertEquals(1, shadowOf(activity).getResultCode());
		assertEquals(MainActivity1.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Session s = Session.get(RuntimeEnvironment.getApplication());
		assertTrue(s.isLogin());
		assertEquals("13800000001", s.getUsername());
		assertEquals("小糖", s.getAlias());
		assertFalse(s.getToken().isEmpty());
	}

	@Test
	public void codeCountdownEndsWhileTheRegistrationScreenRunsItsOwn() throws Exception {
		getCode("13800000001");
		activity.findViewById(R.id.btn_register).performClick();
		Robolectric.buildActivity(RegistrationActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		// Advances the main looper 61 seconds, past the countdown, while a registration screen
		// runs its own; login's button must come back enabled with its default text.
		shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
		Button button = (Button) activity.findViewById(R.id.btn_getcode);
		assertTrue(button.isEnabled());
		assertEquals("获取验证码", button.getText().toString());
	}

	@Test
	public void userWhoHasNotBoughtIsOfferedTheBuyLink() throws Exception {
		getCode("13800000003");
		activity.findViewById(R.id.btn_login).performClick();
		// Waits until the latest dialog is the one holding the buy view.
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_buy) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.iv_buy).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq();
		// The buy view sends the buy page for uid 3 to the WeChat timeline scene.
		assertEquals(server.url() + "buy?uid=3", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertFalse(dialog.isShowing());
		// The dialog closes, and the user stays logged out and on the login screen.
		assertFalse(Session.get(activity).isLogin());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void emptyOrBadFieldsAreRefusedAndBackAsksAgain() throws Exception {
		// With empty fields each check's toast is read right after its click.
		activity.findViewById(R.id.btn_getcode).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		// A ten-digit number starting with 2 fails the format check, so no code is requested,
		// which lastCode returning null confirms.
		type(R.id.et_phone, "2380000000");
		activity.findViewById(R.id.btn_getcode).performClick();
		assertEquals("请输入正确格式的手机号码", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		assertNull(server.lastCode("2380000000"));

		// The first back press only shows a toast and does not finish the screen.
		activity.onBackPressed();
		assertEquals("再按一次退出糖猫微商", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
