/*
 * Keeps the constructor that screens call with a Context and a flag, while all response handling
 * is inherited from the parent handler.
 */
package com.android.kstones;

import android.content.Context;

/**
 * Callbacks onSuccess(String) and onFailure(Throwable, String) of an {@link AsyncHttpClient}
 * request, delivered on the main (UI) thread; answers with a status of 300 or more come as
 * failures.
 */
public class AsyncHttpResponseHandler extends com.android.kstone.http.AsyncHttpResponseHandler {
	public AsyncHttpResponseHandler(Context context, int flag) {
		super();
	}
}
