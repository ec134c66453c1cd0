/*
 * Posts to a stopped server and checks that the handler sees exactly one failure and no success,
 * delivered on the main looper's thread.
 */
package com.caltetix.teemomaker.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.caltetix.teemomaker.ServerTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class QHttpClientTest extends ServerTestCase {

	private int mFailures;
	private int mSuccesses;
	private Thread mCallbackThread;

	@Test
	public void serverDownGivesOneFailureOnTheMainThread() throws Exception {
		server.stop();
		QHttpClient.PostConnection(RuntimeEnvironment.getApplication(), Qurl.register, "phone_num=13900000001&step=1",
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						mSuccesses++;
					}

					@Override
					public void onFailure() {
						mFailures++;
						// Kept for the thread check at the end.
						mCallbackThread = Thread.currentThread();
					}
				});
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return mFailures > 0;
			}
		});
		// The extra sleep and idle give a late second callback time to arrive, so the counts below
		// also rule out a duplicate report.
		Thread.sleep(200);
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, mFailures);
		assertEquals(0, mSuccesses);
		assertSame(Looper.getMainLooper().getThread(), mCallbackThread);
	}
}
