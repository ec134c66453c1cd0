package com.caltetix.teemomaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caltetix.teemomaker.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Starts the server replacement for each test and waits for replies on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

	protected StubServer server;

	@Before
	public void startServer() {
		Session.get(RuntimeEnvironment.getApplication()).close();
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens a session for that phone's user as a login would. */
	protected void login(String phone) {
		Session s = Session.get(RuntimeEnvironment.getApplication());
		s.setToken(server.loginAs(phone));
		s.setLogin(true);
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
