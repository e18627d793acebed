/*
 * Checks the app's two HTTP clients against the backend run by the Stand rule. Each test sends one
 * request and polls Stand.waitFor until a response callback fills answer. It then asserts that the
 * callback ran on the main looper and that cookies pass through PersistentCookieStore. echo()
 * registers a handler for the echo path before every test; answer and onMain are the only state
 * the callbacks share with the assertions.
 */
package com.android.ddweb.fits.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.android.ddweb.fits.FitsTestRunner;
import com.android.ddweb.fits.Stand;
import com.android.ddweb.fits.app.FitsApplication;
import com.android.kstone.http.AsyncHttpClient.RequestType;
import com.android.kstone.http.PersistentCookieStore;
import com.android.kstones.AsyncHttpClient;
import com.android.kstones.AsyncHttpResponseHandler;
import com.android.kstones.FasyncHttpClient;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The HTTP layer: real requests, callbacks on the main thread, session cookies kept. */
@RunWith(FitsTestRunner.class)
public class HttpLayerTest {
	/**
	 * Target of the two success tests; its path matches the handler registered in echo(), while
	 * the failure test uses a path this class registers no handler for.
	 */
	private static final String ECHO = "http://api.service.example:8080/deadmine/Core/echo.do";
	@Rule
	public Stand stand = new Stand();
	private Context app;
	/**
	 * Null until a callback sets it; every test waits on it turning non-null, so a callback that
	 * never fires leaves the wait unmet.
	 */
	private String answer;
	/**
	 * Set inside the callback by comparing loopers, so it records the thread the client delivered
	 * on, not the test's thread.
	 */
	private boolean onMain;

	@Before
	public void echo() {
		app = RuntimeEnvironment.getApplication();
		// Answers the Cookie header it got, and sets a session cookie.
		stand.backend.on("Core/echo.do", call -> {
			// Every echo response sets sid=s1, which is how the tests later find a session cookie
			// in the store.
			call.exchange.getResponseHeaders().add("Set-Cookie", "sid=s1; Path=/");
			// Records the Cookie header the request carried; the first test expects the response
			// body to contain it, so old=o1 shows up only if the client sent the stored cookie.
			call.info.put("cookie", call.exchange.getRequestHeaders().getFirst("Cookie"));
		});
	}

	@Test
	public void screensClientSendsAndKeepsCookiesAcrossStoreRestart() {
		// Written through one store instance and read through fresh ones later, so the test passes
		// only if cookies outlive the instance that wrote them; the domain is the echo host so the
		// cookie matches the request.
		BasicClientCookie old = new BasicClientCookie("old", "o1");
		old.setDomain("api.service.example");
		old.setPath("/");
		new PersistentCookieStore(app).addCookie(old);
		AsyncHttpClient client = new FasyncHttpClient().getAsyncHttpClient();
		// A second, new store instance: the old cookie must be found again from storage, not from
		// the writer instance.
		client.setCookieStore(new PersistentCookieStore(app));
		client.post(ECHO, new AsyncHttpResponseHandler(app, 0) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				onMain = Looper.myLooper() == Looper.getMainLooper();
				answer = content;
			}
		});
		Stand.waitFor(() -> answer != null);
		assertTrue(onMain);
		assertTrue(answer, answer.contains("old=o1"));
		// The OR over all stored cookies makes the check independent of their order and of any
		// other cookies present.
		boolean kept = false;
		for (Cookie c : new PersistentCookieStore(app).getCookies()) {
			kept |= c.getName().equals("sid") && c.getValue().equals("s1");
		}
		assertTrue(kept);
	}

	@Test
	public void errorStatusComesAsFailureOnMainThread() {
		// Only onFailure is overridden here, so a failed request is the only way answer gets set
		// and the wait can end.
		new FasyncHttpClient().getAsyncHttpClient().get(
				"http://appcon.example:8080/deadmine/Core/none.do",
				new AsyncHttpResponseHandler(app, 0) {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						onMain = Looper.myLooper() == Looper.getMainLooper();
						answer = "failed";
					}
				});
		Stand.waitFor(() -> answer != null);
		assertTrue(onMain);
	}

	@Test
	public void poolClientAnswersOnMainThreadWithAppCookies() {
		// This client from the kstone.http package is a Runnable handed to the application's
		// thread pool, so its request runs off the main thread and the onMain check shows where
		// the result is posted.
		FitsApplication.getApplication().getThreadPool().execute(
				new com.android.kstone.http.AsyncHttpClient(ECHO,
						new com.android.kstone.http.AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								onMain = Looper.myLooper() == Looper.getMainLooper();
								answer = content;
							}
						}, RequestType.GET, null));
		Stand.waitFor(() -> answer != null);
		assertTrue(onMain);
		// get(0) passes only if sid is the first cookie the store lists.
		assertEquals("sid", new PersistentCookieStore(app).getCookies().get(0).getName());
	}
}
