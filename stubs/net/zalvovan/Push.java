/*
 * Stand-in for the platform SDK core's push service, which can't be had here. It keeps whether
 * the player takes push notifications and accepts a push with a message for at least one player.
 */
package net.zalvovan;

import java.util.List;

public class Push {
	private static boolean usePush = true;

	public static void setUsePushNotification(boolean use, SetUsePushNotificationListener listener) {
		if (Session.getInstance() == null) {
			listener.onSet(new Result(Result.FAILURE, "no session"));
			return;
		}
		usePush = use;
		listener.onSet(new Result(Result.SUCCESS, "set"));
	}

	public static void getUsePushNotification(GetUsePushNotificationListener listener) {
		boolean ok = Session.getInstance() != null;
		listener.onGet(new Result(ok ? Result.SUCCESS : Result.FAILURE, ok ? "got" : "no session"), usePush);
	}

	public static void sendPushNotification(String message, List<String> playerIDList,
			SendPushNotificationListener listener) {
		boolean ok = Session.getInstance() != null && message != null && message.length() > 0
				&& playerIDList != null && !playerIDList.isEmpty();
		listener.onSend(new Result(ok ? Result.SUCCESS : Result.FAILURE, ok ? "sent" : "not sent"));
	}

	public interface SetUsePushNotificationListener {
		void onSet(Result result);
	}

	public interface GetUsePushNotificationListener {
		void onGet(Result result, boolean isUse);
	}

	public interface SendPushNotificationListener {
		void onSend(Result result);
	}
}
