/*
 * Stand-in for the platform SDK core's Facebook service, which can't be had here. It answers
 * for the player of the current session while the session's Facebook channel is connected,
 * and fails otherwise. The friends and the inviters of that account are what the real service
 * would know: a test's own calls to setFriends and setInviters give them.
 */
package net.zalvovan;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Facebook {
	private static List<FacebookProfile> friends = new ArrayList<FacebookProfile>();
	private static List<FacebookProfile> inviters = new ArrayList<FacebookProfile>();

	/** For tests only: the friends of the connected account. */
	public static void setFriends(List<FacebookProfile> list) {
		friends = new ArrayList<FacebookProfile>(list);
	}

	/** For tests only: the players who invited the connected account. */
	public static void setInviters(List<FacebookProfile> list) {
		inviters = new ArrayList<FacebookProfile>(list);
	}

	private static Result connected() {
		Session session = Session.getInstance();
		boolean on = session != null && session.getChannelID(Channel.Facebook) != null;
		return on ? new Result(Result.SUCCESS, "ok") : new Result(Result.FAILURE, "facebook not connected");
	}

	public static void requestMyProfile(RequestMyProfileListener listener) {
		Result result = connected();
		Session session = Session.getInstance();
		listener.onReceived(result, result.isSuccess() ? new FacebookProfile(session.getPlayerID(),
				session.getChannelID(Channel.Facebook), session.getPlayerID(), "") : null);
	}

	public static void requestFriends(RequestFriendsListener listener) {
		Result result = connected();
		listener.onReceived(result, result.isSuccess() ? new ArrayList<FacebookProfile>(friends) : null);
	}

	public static void requestInviters(RequestInvitersListener listener) {
		Result result = connected();
		listener.onReceived(result, result.isSuccess() ? new ArrayList<FacebookProfile>(inviters) : null);
	}

	public static void deleteInviters(List<String> playerIDList, DeleteInvitersListener listener) {
		Result result = connected();
		if (result.isSuccess()) {
			inviters.removeIf(inviter -> playerIDList.contains(inviter.getPlayerID()));
		}
		listener.onDelete(result);
	}

	public static void inviteFriends(String title, String message, InviteFriendsListener listener) {
		Result result = connected();
		List<String> invitees = new ArrayList<String>();
		if (result.isSuccess()) {
			for (FacebookProfile friend : friends) {
				invitees.add(friend.getFacebookID());
			}
		}
		listener.onInvite(result, invitees);
	}

	public static void postStatusUpdate(String message, String name, String picture, String link, String caption,
			String description, PostStatusUpdateListener listener) {
		listener.onPost(connected());
	}

	public static void postPhoto(String message, Bitmap image, PostPhotoListener listener) {
		Result result = connected();
		listener.onPost(image == null ? new Result(Result.FAILURE, "no image") : result);
	}

	public static class FacebookProfile {
		private final String playerID;
		private final String facebookID;
		private final String name;
		private final String imageURL;

		public FacebookProfile(String playerID, String facebookID, String name, String imageURL) {
			this.playerID = playerID;
			this.facebookID = facebookID;
			this.name = name;
			this.imageURL = imageURL;
		}

		public String getPlayerID() {
			return playerID;
		}

		public String getFacebookID() {
			return facebookID;
		}

		public String getName() {
			return name;
		}

		public String getProfileImageURL() {
			return imageURL;
		}

		public String getProfileThumbnailImageURL() {
			return imageURL;
		}
	}

	public interface RequestMyProfileListener {
		void onReceived(Result result, FacebookProfile profile);
	}

	public interface RequestFriendsListener {
		void onReceived(Result result, List<FacebookProfile> facebookProfileList);
	}

	public interface RequestInvitersListener {
		void onReceived(Result result, List<FacebookProfile> inviterFacebookProfileList);
	}

	public interface DeleteInvitersListener {
		void onDelete(Result result);
	}

	public interface InviteFriendsListener {
		void onInvite(Result result, List<String> inviteeFacebookIDList);
	}

	public interface PostStatusUpdateListener {
		void onPost(Result result);
	}

	public interface PostPhotoListener {
		void onPost(Result result);
	}
}
