package com.android.kstone.http;

/** Request parameters: android-async-http's RequestParams. */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
