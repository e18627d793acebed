package com.android.kstones;

/**
 * The screens' HTTP client: android-async-http's AsyncHttpClient, which sends each request on
 * its own threads and the cookies of the store set with setCookieStore.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
