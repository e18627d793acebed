/*
 * Runs a single GET or POST synchronously inside run, using android-async-http's SyncHttpClient,
 * so the calling thread is blocked until the handler has been given the result. setCookieStore has
 * to be called before run for its store to be used.
 */
package com.android.kstone.http;

import com.android.ddweb.fits.app.FitsApplication;
import com.loopj.android.http.SyncHttpClient;

/**
 * One request, run on a pool thread: run() makes the request and waits for the answer;
 * the handler gets its callbacks on the main thread. Without a store set, the app's
 * PersistentCookieStore sends and keeps the session cookies.
 */
public class AsyncHttpClient implements Runnable {
	public enum RequestType {
		GET, POST
	}

	private final String url;
	private final AsyncHttpResponseHandler handler;
	private final RequestType type;
	private final RequestParams params;
	private PersistentCookieStore cookieStore;

	public AsyncHttpClient(String url, AsyncHttpResponseHandler handler, RequestType type,
			RequestParams params) {
		this.url = url;
		this.handler = handler;
		this.type = type;
		this.params = params;
	}

	public void setCookieStore(PersistentCookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	@Override
	public void run() {
		SyncHttpClient client = new SyncHttpClient();
		// Without a store, a new one is built on each run, reading the saved cookies afresh.
		// Cookies kept by earlier requests therefore go with this one.
		client.setCookieStore(cookieStore != null ? cookieStore
				: new PersistentCookieStore(FitsApplication.getApplication()));
		if (type == RequestType.POST) {
			client.post(url, params, handler);
		} else {
			client.get(url, params, handler);
		}
	}
}
