/*
 * Tests the pay password screens for a session set up in logIn. It covers changing the pay
 * password with the SMS code, the toast for each bad field, and a wrong code refused by the
 * server. It also checks that CheckLoginPasswordActivity opens the edit screen only for the right
 * login password. The session is filled straight from server.loginAs, and only then is the
 * activity created, so it reads a logged-in session.
 */
package com.caltetix.teemomaker.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.caltetix.teemomaker.R;
import com.caltetix.teemomaker.ServerTestCase;
import com.caltetix.teemomaker.Session;
import com.caltetix.teemomaker.common.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PayPasswordTest extends ServerTestCase {

	private static final String PHONE = "13800000001";
	private EditPayPasswordActivity activity;

	@Before
	public void logIn() {
		// Token, username and the login flag are set before the activity starts, since the screen
		// shows the username from the session.
		Session s = Session.get(RuntimeEnvironment.getApplication());
		s.setToken(server.loginAs(PHONE));
		s.setUsername(PHONE);
		s.setLogin(true);
		activity = Robolectric.setupActivity(EditPayPasswordActivity.class);
	}

	/**
	 * Types the code, the password and its repeat, then submits; every path in these tests goes
	 * through it.
	 */
	private void fill(String code, String pwd, String again) {
		((EditText) activity.findViewById(R.id.et_code)).setText(code);
		((EditText) activity.findViewById(R.id.et_pay_pwd)).setText(pwd);
		((EditText) activity.findViewById(R.id.et_pay_pwd_again)).setText(again);
		activity.findViewById(R.id.btn_submit).performClick();
	}

	@Test
	public void changesThePayPasswordWithTheSmsCode() throws Exception {
		assertEquals(PHONE, ((TextView) activity.findViewById(R.id.tv_username)).getText().toString());
		activity.findViewById(R.id.btn_code).performClick();
		// The code button is disabled on the click itself, before the server replies.
		assertFalse(activity.findViewById(R.id.btn_code).isEnabled());
		waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		fill(server.lastCode(PHONE), "135790", "135790");
		waitUntil(() -> activity.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Utils.getMD5("135790"), server.user(PHONE).getString("pay_password"));
	}

	@Test
	public void eachBadFieldShowsItsToast() throws Exception {
		// Each row is code, password, repeat and the expected toast. The rows go empty code, empty
		// password, five digits (under six), then a repeat that differs.
		String[][] cases = { { "", "135790", "135790", "请输入验证码" }, { "123456", "", "", "请输入支付密码" },
				{ "123456", "12345", "12345", "请输入6位以上密码" }, { "123456", "135790", "135791", "两次密码不相同" } };
		for (String[] c : cases) {
			fill(c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// This passes every local check and reaches the server, where 000000 is not the code
		// issued.
		fill("000000", "135790", "135790");
		waitUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		// The stored pay password is still the hash of 888888, so the refused request changed
		// nothing.
		assertEquals(Utils.getMD5("888888"), server.user(PHONE).getString("pay_password"));
	}

	@Test
	public void checkLoginPasswordOpensTheEditScreenOnlyForTheRightPassword() throws Exception {
		CheckLoginPasswordActivity check = Robolectric.setupActivity(CheckLoginPasswordActivity.class);
		check.findViewById(R.id.btn_submit).performClick();
		// An empty login password is refused on the spot.
		assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());
		((EditText) check.findViewById(R.id.et_pwd)).setText("anything");
		check.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(check.isFinishing());
		assertNull(shadowOf(check).getNextStartedActivity());
		((EditText) check.findViewById(R.id.et_pwd)).setText("123456");
		check.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> check.isFinishing());
		assertEquals(EditPayPasswordActivity.class.getName(),
				shadowOf(check).getNextStartedActivity().getComponent().getClassName());
	}
}
