/*
 * Stand-in for the platform SDK core, which can't be had here: the Google+ client, connected
 * while the session's Google+ channel is.
 */
package net.zalvovan;

import com.google.android.gms.common.api.GoogleApiClient;

public class GooglePlus {
	private static final GoogleApiClient client = new GoogleApiClient();

	public static GoogleApiClient getGoogleAPIClient() {
		return client;
	}
}
