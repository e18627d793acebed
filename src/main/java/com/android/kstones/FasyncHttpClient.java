/*
 * Hands out a client for screens' requests.
 */
package com.android.kstones;

/** Gives the client that screens send their requests with. */
public class FasyncHttpClient {
	public AsyncHttpClient getAsyncHttpClient() {
		// A new client on every call, so nothing set on one client carries over to the next.
		return new AsyncHttpClient();
	}
}
