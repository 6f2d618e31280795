/*
 * Stand-in for the platform SDK core's game log service, which can't be had here: each game log
 * is written to the Android log under the tag "GameLog" instead of being sent.
 */
package net.zalvovan;

import java.util.Map;

import org.json.JSONObject;

public class Log {
	public static void sendGameLog(int category, int type, String playerID, Map<String, Object> data) {
		android.util.Log.i("GameLog", category + "/" + type + " " + playerID + " " + new JSONObject(data));
	}
}
