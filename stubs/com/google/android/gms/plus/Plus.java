/*
 * Stand-in for the Google+ sign-in service, which can't be had here: clearing the default
 * account signs the client out.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public class Plus {
	public static final Account AccountApi = new Account();

	public static class Account {
		public void clearDefaultAccount(GoogleApiClient client) {
			// This stub disconnects the client, unlike Google Play services, where
			// clearDefaultAccount only clears the chosen account and leaves the client connected.
			client.disconnect();
		}
	}
}
