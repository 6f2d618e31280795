/*
 * Stand-in for the Google Play services client of the Google+ sign-in service, which can't be
 * had here: it only knows whether a Google+ account is connected.
 */
package com.google.android.gms.common.api;

public class GoogleApiClient {
	private boolean connected;

	public void connect() {
		// Marks the client connected at once, unlike Google Play services, where connect() is
		// asynchronous and isConnected() stays false until the connection callback.
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
