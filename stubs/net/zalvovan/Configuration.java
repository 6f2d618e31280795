/*
 * Stand-in for the platform SDK core, which can't be had here: the context and the zone
 * (environment) that the SDK works in. Language is only a type: QuDaoActivity names it and
 * nothing picks one.
 */
package net.zalvovan;

import android.content.Context;

public class Configuration {
	private static Context context;
	private static String zone;

	public static void setContext(Context context) {
		Configuration.context = context.getApplicationContext();
	}

	public static void setZone(String zone) {
		Configuration.zone = zone;
	}

	public static String getZone() {
		return zone;
	}

	public enum Language {
	}
}
