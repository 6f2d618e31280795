/*
 * Stand-in for the platform SDK core, which can't be had here: where the session keeps the
 * player, the game token and each channel's id and token (SharedPreferences "zalvovan_session").
 */
package net.zalvovan.impl;

import android.content.Context;

import net.zalvovan.Channel;

public class SessionDataManager {
	private static final String PREFS = "zalvovan_session";

	public static void setChannelID(Context context, Channel channel, String id) {
		set(context, channel + ".id", id);
	}

	public static void setChannelToken(Context context, Channel channel, String token) {
		set(context, channel + ".token", token);
	}

	public static String get(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void set(Context context, String key, String value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
