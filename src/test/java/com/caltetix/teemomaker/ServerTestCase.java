package com.caltetix.teemomaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caltetix.teemomaker.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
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

	/** Drops the records of one kind, so that a test sets them itself. */
	protected void clear(String kind) throws Exception {
		Method all = StubServer.class.getDeclaredMethod("all", String.class);
		all.setAccessible(true);
		synchronized (server) {
			JSONArray records = (JSONArray) all.invoke(server, kind);
			while (records.length() > 0) {
				records.remove(0);
			}
		}
	}

	/** A record as another area (or another day) made it. */
	protected void put(String kind, String json) throws Exception {
		Method all = StubServer.class.getDeclaredMethod("all", String.class);
		all.setAccessible(true);
		synchronized (server) {
			((JSONArray) all.invoke(server, kind)).put(new JSONObject(json));
		}
	}
}
