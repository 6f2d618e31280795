/*
 * Stand-in for the platform SDK core's session (the sign-in service), which can't be had here.
 * It keeps the player, the game token and the channel connections through SessionDataManager and
 * answers from them: signing in makes a guest player, connecting a channel links it to the player.
 * What the real service would decide about a channel account is set by a test's own call to
 * setNextConnect: code 327683 offers Cancel / CreateChannelConnection (a new player),
 * 327682 offers Cancel / LoadChannelConnection (the player already linked to that account),
 * any other code is a plain failure. A test's call to refuseNextSession makes the next
 * createSession fail.
 */
package net.zalvovan;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.zalvovan.impl.SessionDataManager;

public class Session {
	private static Session instance;
	private static int nextConnectCode = Result.SUCCESS;
	private static String nextLinkedPlayer;
	private static boolean refuseNext;

	private final Activity activity;

	private Session(Activity activity) {
		this.activity = activity;
	}

	public static boolean createSession(Activity activity) {
		if (refuseNext || activity == null || Configuration.getZone() == null) {
			refuseNext = false;
			return false;
		}
		instance = new Session(activity);
		return true;
	}

	public static Session getInstance() {
		return instance;
	}

	/** For tests only: what the service answers to the next connectToChannel. */
	public static void setNextConnect(int code, String linkedPlayerId) {
		nextConnectCode = code;
		nextLinkedPlayer = linkedPlayerId;
	}

	/** For tests only: the service refuses the next createSession. */
	public static void refuseNextSession() {
		refuseNext = true;
	}

	public String getPlayerID() {
		return SessionDataManager.get(activity, "playerID");
	}

	public String getGameToken() {
		return SessionDataManager.get(activity, "gameToken");
	}

	public String getChannelID(Channel channel) {
		return SessionDataManager.get(activity, channel + ".id");
	}

	public void signIn(SignInListener listener) {
		if (getPlayerID() == null) {
			startPlayer(UUID.randomUUID().toString());
		}
		listener.onSignIn(new Result(Result.SUCCESS, "signed in"), new ArrayList<ChannelConnectOption>());
	}

	public void connectToChannel(Channel channel, ConnectToChannelListener listener) {
		List<ChannelConnectOption> options = new ArrayList<ChannelConnectOption>();
		int code = nextConnectCode;
		nextConnectCode = Result.SUCCESS;
		if (getPlayerID() == null) {
			code = Result.FAILURE;
		} else if (code == Result.SUCCESS) {
			link(channel);
		} else if (code == 327683 || code == 327682) {
			options.add(new ChannelConnectOption(ChannelConnectOptionType.Cancel, channel, null));
			options.add(code == 327683
					? new ChannelConnectOption(ChannelConnectOptionType.CreateChannelConnection, channel,
							UUID.randomUUID().toString())
					: new ChannelConnectOption(ChannelConnectOptionType.LoadChannelConnection, channel,
							nextLinkedPlayer));
		}
		listener.onConnect(new Result(code, code == Result.SUCCESS ? "connected" : "channel " + channel), options);
	}

	public void selectChannelConnectOption(ChannelConnectOption option, SelectChannelConnectOptionListener listener) {
		if (option == null) {
			listener.onSelect(new Result(Result.FAILURE, "no option"));
			return;
		}
		if (option.getType() != ChannelConnectOptionType.Cancel) {
			startPlayer(option.playerID);
			link(option.channel);
		}
		listener.onSelect(new Result(Result.SUCCESS, option.getType().toString()));
	}

	public void disconnectFromChannel(Channel channel, DisconnectFromChannelListener listener) {
		if (getChannelID(channel) == null) {
			listener.onDisconnect(new Result(Result.FAILURE, "not connected"));
			return;
		}
		SessionDataManager.setChannelID(activity, channel, null);
		SessionDataManager.setChannelToken(activity, channel, null);
		if (channel == Channel.GooglePlus) {
			GooglePlus.getGoogleAPIClient().disconnect();
		}
		listener.onDisconnect(new Result(Result.SUCCESS, "disconnected"));
	}

	private void startPlayer(String playerID) {
		SessionDataManager.set(activity, "playerID", playerID);
		SessionDataManager.set(activity, "gameToken", UUID.randomUUID().toString());
	}

	private void link(Channel channel) {
		SessionDataManager.setChannelID(activity, channel, channel + "-" + getPlayerID());
		SessionDataManager.setChannelToken(activity, channel, UUID.randomUUID().toString());
		if (channel == Channel.GooglePlus) {
			GooglePlus.getGoogleAPIClient().connect();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
		instance = null;
	}

	public enum ChannelConnectOptionType {
		Cancel, CreateChannelConnection, LoadChannelConnection
	}

	public static class ChannelConnectOption {
		private final ChannelConnectOptionType type;
		private final Channel channel;
		private final String playerID;

		ChannelConnectOption(ChannelConnectOptionType type, Channel channel, String playerID) {
			this.type = type;
			this.channel = channel;
			this.playerID = playerID;
		}

		public ChannelConnectOptionType getType() {
			return type;
		}
	}

	public interface SignInListener {
		void onSignIn(Result result, List<ChannelConnectOption> loginOpList);
	}

	public interface ConnectToChannelListener {
		void onConnect(Result result, List<ChannelConnectOption> channelConnectOptionList);
	}

	public interface SelectChannelConnectOptionListener {
		void onSelect(Result result);
	}

	public interface DisconnectFromChannelListener {
		void onDisconnect(Result result);
	}
}
