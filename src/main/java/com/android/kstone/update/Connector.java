/*
 * Gives the update code one place to open its HTTP connections and to find its proxy.
 */
package com.android.kstone.update;

import org.apache.http.HttpHost;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Connections of the update check and download: direct, no proxy of its own. */
public class Connector {
	public static HttpURLConnection openConnection(URL url) throws IOException {
		// The cast assumes an http or https URL; any other scheme fails with ClassCastException.
		return (HttpURLConnection) url.openConnection();
	}

	/** The proxy for the update check, or null for a direct connection. */
	public static HttpHost getProxy() {
		return null;
	}
}
