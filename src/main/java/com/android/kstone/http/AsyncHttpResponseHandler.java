/*
 * Reroutes every callback message of the library's handler through a Handler on the main looper.
 * handleMessage, and with it onSuccess and onFailure, therefore runs there even when the request
 * ran on a thread without a looper.
 */
package com.android.kstone.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Callbacks of a request made by {@link AsyncHttpClient}: onSuccess(String) and
 * onFailure(Throwable, String), always delivered on the main (UI) thread, whichever thread
 * made the request.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void sendMessage(final Message msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handleMessage(msg);
			}
		});
	}
}
