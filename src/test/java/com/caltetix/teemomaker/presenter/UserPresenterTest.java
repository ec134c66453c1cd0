/*
 * Runs UserPresenter login and pay-password calls against the stub server and checks the codes
 * they answer. Both callback kinds write mCode. await() waits for that code, returns it and resets
 * it to null, so each call is awaited before the next one. The stub supplies the issued codes
 * through lastCode and the stored user record through user.
 */
package com.caltetix.teemomaker.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.caltetix.teemomaker.ServerTestCase;
import com.caltetix.teemomaker.Session;
import com.caltetix.teemomaker.common.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class UserPresenterTest extends ServerTestCase {

	private final Context mContext = RuntimeEnvironment.getApplication();

	/** The code a StateRequest or LoginRequest answered, null until it answers. */
	private Integer mCode;

	private final Function.StateRequest mState = new Function.StateRequest() {
		@Override
		public void onComplete(int code, String info) {
			mCode = code;
		}
	};

	private int await() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return mCode != null;
			}
		});
		// Unboxing relies on the wait above having seen a non-null value.
		int code = mCode;
		mCode = null;
		return code;
	}

	@Test
	public void loginByCodeFillsTheSessionAndLaterRequestsCarryTheToken() throws Exception {
		UserPresenter.GetLogin2Code(mContext, "13800000002", mState);
		assertEquals(1, await());
		// lastCode returns the code the stub issued for this phone in step 1, so step 2 presents a
		// valid one.
		UserPresenter.Login2(mContext, "step=2&phone_num=13800000002&code=" + server.lastCode("13800000002"),
				new Function.LoginRequest() {
					@Override
					public void onComplete(int code, String info, String url) {
						mCode = code;
					}
				});
		assertEquals(1, await());
		Session session = Session.get(mContext);
		assertTrue(session.isLogin());
		assertEquals("13800000002", session.getUsername());
		assertTrue(session.getToken().length() > 0);
		// Only a request that carries the user's token can set that user's pay password.
		UserPresenter.SetPayPassWord(mContext, "135790", mState);
		assertEquals(1, await());
		// The stub stores the MD5 hash of the pay password, not the digits.
		assertEquals(Utils.getMD5("135790"), server.user("13800000002").getString("pay_password"));
	}

	@Test
	public void loginByPassword() throws Exception {
		UserPresenter.Login(mContext, "13800000001", "123456", mState);
		assertEquals(1, await());
		assertTrue(Session.get(mContext).isLogin());
		UserPresenter.Login(mContext, "13800000001", "wrong-password", mState);
		assertEquals(0, await());
	}

	@Test
	public void payPasswordIsCheckedSetAndEditedWithTheCode() throws Exception {
		// Sets the session the way a login would, without going through the presenter.
		Session.get(mContext).setToken(server.loginAs("13800000002"));
		Session.get(mContext).setLogin(true);
		UserPresenter.CheckPayPassWord(mContext, mState);
		assertEquals(1, await());
		UserPresenter.SetPayPassWord(mContext, "135790", mState);
		assertEquals(1, await());
		UserPresenter.CheckPayPassWord(mContext, mState);
		// CheckPayPassWord answers 1 while no pay password exists and 2 once one is set.
		assertEquals(2, await());

		UserPresenter.GetPayPassWordCode(mContext, mState);
		assertEquals(1, await());
		UserPresenter.EditPayPassWord(mContext, "975310", "000000", mState);
		// 000000 is not the issued code, so the edit is refused with 0.
		assertEquals(0, await());
		UserPresenter.EditPayPassWord(mContext, "975310", server.lastCode("13800000002"), mState);
		assertEquals(1, await());
		assertEquals(Utils.getMD5("975310"), server.user("13800000002").getString("pay_password"));
	}
}
