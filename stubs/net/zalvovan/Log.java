/*
 * Stand-in for the platform SDK core's log, which can't be had here: debug lines go to the Android
 * log, and each game log is written there under the tag "GameLog" instead of being sent.
 */
package net.zalvovan;

import java.util.Map;

import org.json.JSONObject;

public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void sendGameLog(int category, int type, String playerID, Map<String, Object> data) {
		android.util.Log.i("GameLog", category + "/" + type + " " + playerID + " " + new JSONObject(data));
	}
}
