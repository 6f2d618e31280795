/*
 * Robolectric tests drive the DwUnionPlats singleton through whole game flows against the stub
 * PlatformServer and SkuServer and stubbed Session, Facebook, GooglePlus and UiView classes. Every
 * game callback lands in one Calls recorder as a short string, and tests read those strings in
 * arrival order with next(), which waits through Await. setUp gives each test a fresh server,
 * activity and unpaid store, and tearDown calls onDestroy and then stops the server. Most tests
 * begin with init() and often a login, since several calls fail without them.
 */
package com.telteria.plats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.telteria.entry.DwAppInfo;
import com.telteria.entry.DwOrder;
import com.telteria.entry.DwUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zalvovan.GooglePlus;
import net.zalvovan.Facebook;
import net.zalvovan.Facebook.FacebookProfile;
import net.zalvovan.Session;
import net.zalvovan.UiView;
import net.zalvovan.m.billing.raven.Await;
import net.zalvovan.m.billing.raven.IAPTest;
import net.zalvovan.m.billing.raven.impl.store.StoreIAP;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.server.PlatformServer;
import stub.server.SkuServer;

@RunWith(RobolectricTestRunner.class)
public class DwUnionPlatsTest {
	/**
	 * The same singleton serves every test. tearDown's onDestroy resets it, and
	 * gameLogsAndLifecycle shows that this call leaves no Session and no login.
	 */
	private final DwUnionPlats plats = DwUnionPlats.getInstance();
	private final Calls calls = new Calls();
	private PlatformServer server;
	private Activity activity;

	/** Every callback of the game, in the order they arrive. */
	static class Calls implements DwCallbackListener.InitCallbackListener, DwCallbackListener.LoginCallbackListener,
			DwCallbackListener.ReLoginCallbackListener, DwCallbackListener.PayCallbackListener,
			DwCallbackListener.SkuListCallbackListener, DwCallbackListener.AchievementCallbackListener,
			DwCallbackListener.PromotionCallbackListener, DwCallbackListener.FriendsCallbackListener,
			DwCallbackListener.InviteFriendsCallbackListener, DwCallbackListener.SendPushCallbackListener,
			DwCallbackListener.SetPushConfigCallbackListener, DwCallbackListener.GetPushConfigCallbackListener,
			DwCallbackListener.SignInCallbackListener {
		final List<String> got = new ArrayList<String>();
		/**
		 * Last user passed to a login success; login() returns it.
		 */
		DwUser user;

		/**
		 * Waits until at least one entry exists, then removes the oldest, so successive calls
		 * return callbacks in the order they arrived.
		 */
		String next() throws Exception {
			Await.until(() -> !got.isEmpty());
			return got.remove(0);
		}

		/**
		 * One method serves every implemented listener that declares onSuccess(int, String): Init,
		 * ReLogin, Pay, SkuList, Achievement, InviteFriends, SendPush and SetPushConfig. Each call
		 * records "success <code> <msg>".
		 */
		public void onSuccess(int code, String msg) {
			got.add("success " + code + " " + msg);
		}

		/**
		 * The same merging applies to onError(int, String), which every implemented listener
		 * except SignIn and Promotion declares. Each call records "error <code> <msg>".
		 */
		public void onError(int code, String msg) {
			got.add("error " + code + " " + msg);
		}

		/**
		 * Login success keeps the user and records its channel, e.g. "user 0" for a guest.
		 */
		public void onSuccess(DwUser dwUser) {
			user = dwUser;
			got.add("user " + dwUser.dwChannel);
		}

		/**
		 * Friends success records the raw message, which friendsAreMatchedWithTheirAccounts parses
		 * as JSON.
		 */
		public void onSuccess(String msg) {
			got.add(msg);
		}

		/**
		 * The code is dropped and only the flag is kept, e.g. "push false".
		 */
		public void onSuccess(int code, boolean isUse) {
			got.add("push " + isUse);
		}

		public void onSuccess() {
			got.add("signed in");
		}

		/**
		 * This method is shared by SignIn and Promotion, so a "failed" entry can come from either.
		 */
		public void onFailed() {
			got.add("failed");
		}

		public void onRewarded() {
			got.add("rewarded");
		}

		public void onOpened() {
			got.add("opened");
		}

		public void onClosed() {
			got.add("closed");
		}
	}

	@Before
	public void setUp() throws Exception {
		// "real" is what dwGetEnvironment later reports. "secret" matches appInfo's dwSecretkey,
		// and initErrorsReachTheGame shows that another key makes init fail with -100.
		server = new PlatformServer("real", "secret", "game.app");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Purchases start unpaid; only paidPaymentIsVerifiedAndConsumed turns payment on.
		StoreIAP.setPaid(false);
	}

	@After
	public void tearDown() {
		// Resets the shared singleton before the server it talks to goes away.
		plats.onDestroy();
		server.stop();
	}

	/**
	 * platId is the one field the tests vary: 6028 passes init and 1 is refused. Debug mode is on,
	 * and initTakesTheZoneAndCreatesTheSession checks for a DwUnionPlats_DEBUG log line.
	 */
	private DwAppInfo appInfo(int platId) {
		DwAppInfo info = new DwAppInfo();
		info.dwApiUrl = server.getUrl();
		info.dwPlatId = platId;
		info.dwGameId = 7;
		info.dwAppId = "app";
		info.dwAppKey = "key";
		info.dwSecretkey = "secret";
		info.dwADChannelId = "ad";
		info.dwDebugMode = true;
		info.dwStoreType = KakaoStoreType.googleplay;
		return info;
	}

	private void init() throws Exception {
		plats.dwInit(activity, appInfo(6028), calls);
		// Requires code 0 in the first callback. "success 0 ..." passes, while "error -1 ..."
		// splits to -1 and fails.
		assertEquals(0, Integer.parseInt(calls.next().split(" ")[1]));
	}

	/**
	 * platform is a channel string: these tests use "0" for the guest login, "1" for Facebook and
	 * "2" for Google.
	 */
	private DwUser login(String platform) throws Exception {
		plats.dwLogin(activity, platform, calls);
		assertTrue(calls.next().startsWith("user "));
		return calls.user;
	}

	private static String playerId() {
		return Session.getInstance().getPlayerID();
	}

	/**
	 * True when any log line under tag contains part as a substring.
	 */
	private static boolean logged(String tag, String part) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clicks a button on the most recently shown dialog and returns the dialog so its message can
	 * be checked. A dialog must already be showing.
	 */
	private static AlertDialog clickDialog(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		return dialog;
	}

	/**
	 * Builds the order as the game fills it; dwPayType stays 0 and the platform fields stay null.
	 */
	private DwOrder order(KakaoStoreType storeType) {
		DwOrder order = new DwOrder();
		order.dwUserName = plats.dwGetUserName(activity);
		order.dwGameZone = "s1";
		order.dwProductId = "gem";
		order.dwPrice = 500;
		order.dwStoreType = storeType;
		return order;
	}

	@Test
	public void initTakesTheZoneAndCreatesTheSession() throws Exception {
		init();
		assertEquals("real", plats.dwGetEnvironment());
		assertTrue(Session.getInstance() != null);
		assertTrue(logged("DwUnionPlats_DEBUG", "Environment:real"));
	}

	@Test
	public void initErrorsReachTheGame() throws Exception {
		// Three failures in a row, each arriving through onError with code -1 and the cause inside
		// a JSON msg. The first is the server's -100 for a wrong key, the second a fixed message
		// when Session refuses, and the third -1 when the server is down.
		DwAppInfo wrongKey = appInfo(6028);
		wrongKey.dwSecretkey = "other";
		plats.dwInit(activity, wrongKey, calls);
		assertEquals("error -1 {\"msg\":\"-100\"}", calls.next());

		Session.refuseNextSession();
		plats.dwInit(activity, appInfo(6028), calls);
		assertEquals("error -1 {\"msg\":\"初始化失败\"}", calls.next());

		server.stop();
		plats.dwInit(activity, appInfo(6028), calls);
		assertEquals("error -1 {\"msg\":\"-1\"}", calls.next());
	}

	@Test
	public void badAppInfoIsRefused() throws Exception {
		// Plat id 1 is rejected with only a DWSDK log line and no callback, so the test waits on
		// the log.
		plats.dwInit(activity, appInfo(1), calls);
		Await.until(() -> logged("DWSDK", "请确定你引用了正确的平台library"));
		// After the refusal, login answers nothing, the SDK reports logged out, and no Session
		// exists.
		plats.dwLogin(activity, "0", calls);
		assertFalse(plats.dwIsLogin(activity));
		assertTrue(calls.got.isEmpty());
		assertNull(Session.getInstance());
	}

	@Test
	public void guestLoginSavesTheEncryptedUser() throws Exception {
		init();
		DwUser user = login("0");
		assertEquals("0", user.dwChannel);
		assertEquals(0, user.dwFlag);
		assertTrue(plats.dwIsLogin(activity));
		assertEquals("" + user.dwUserId, plats.dwGetUserID(activity));
		// A guest's user name and nick both equal the Session player id.
		assertEquals(playerId(), plats.dwGetUserName(activity));
		assertEquals(playerId(), plats.dwGetUserNick(activity));
		String saved = activity.getSharedPreferences("dw_userInfo", 0).getString("dw_uid", "");
		// The saved uid must be non-empty, yet it must not contain the plain id.
		assertFalse(saved.isEmpty() || saved.contains("" + user.dwUserId));
		// The login itself writes the GameLog line "1/1 <uid>"; dwLoginLog later writes "1/2".
		assertTrue(logged("GameLog", "1/1 " + user.dwUserId));

		// A second guest login on the same device gets flag 1 and the same id.
		assertEquals(1, login("0").dwFlag);
		assertEquals(user.dwUserId, calls.user.dwUserId);
	}

	@Test
	public void signInThenBlockedLogin() throws Exception {
		init();
		plats.dwSignIn(activity, calls);
		assertEquals("signed in", calls.next());
		// Blocking the signed-in player makes the next login fail with -103 and leaves the player
		// logged out.
		server.block(playerId());
		plats.dwLogin(activity, "0", calls);
		assertEquals("error -103 账号被封锁", calls.next());
		assertFalse(plats.dwIsLogin(activity));
	}

	@Test
	public void facebookLoginConnectsTheChannel() throws Exception {
		init();
		assertEquals("1", login("1").dwChannel);
		// Channel status is a JSON string compared exactly: channel "1" is connected and "2" is
		// not.
		assertEquals("{\"2\":\"0\",\"1\":\"1\"}", plats.dwQueryChannelStatus());
	}

	@Test
	public void googleLoginAndItsAccountClearedOnResult() throws Exception {
		init();
		assertEquals("2", login("2").dwChannel);
		assertTrue(GooglePlus.getGoogleAPIClient().isConnected());
		// This request and result pair disconnects the Google client and resets both channels to
		// "0".
		plats.onActivityResult(9001, 10001, null);
		assertFalse(GooglePlus.getGoogleAPIClient().isConnected());
		assertEquals("{\"2\":\"0\",\"1\":\"0\"}", plats.dwQueryChannelStatus());
	}

	@Test
	public void createDialogStartsANewPlayer() throws Exception {
		init();
		plats.dwSignIn(activity, calls);
		calls.next();
		String guest = playerId();
		// setNextConnect fixes the answer of the next channel connect. With 327683 and no player,
		// the login shows a restart dialog.
		Session.setNextConnect(327683, null);
		plats.dwLogin(activity, "1", calls);
		// The positive button replaces the guest with a new player, reported as a first login with
		// flag 0.
		AlertDialog dialog = clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Restart the game with this Facebook account?", shadowOf(dialog).getMessage().toString());
		assertEquals("user 1", calls.next());
		assertNotEquals(guest, plats.dwGetUserName(activity));
		assertEquals(0, calls.user.dwFlag);
	}

	@Test
	public void loadDialogLoadsTheLinkedPlayer() throws Exception {
		init();
		// The server knows "saved-player" under uid. Code 327682 with that name makes the Google
		// login offer to load that player.
		long uid = server.addAccount("saved-player");
		Session.setNextConnect(327682, "saved-player");
		plats.dwLogin(activity, "2", calls);
		AlertDialog dialog = clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("This Google Plus account is linked"));
		assertEquals("user 2", calls.next());
		assertEquals(uid, calls.user.dwUserId);
		// Loading an existing account counts as a repeat login, so flag is 1.
		assertEquals(1, calls.user.dwFlag);
	}

	@Test
	public void cancelledOrFailedChannelIsALoginError() throws Exception {
		init();
		Session.setNextConnect(327683, null);
		plats.dwLogin(activity, "1", calls);
		// Declining the dialog is a login error and leaves both channels unconnected.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("error -1 cancel succes", calls.next());
		assertEquals("{\"2\":\"0\",\"1\":\"0\"}", plats.dwQueryChannelStatus());

		// Code 400 shows no dialog, and the login fails straight away with -6.
		Session.setNextConnect(400, null);
		plats.dwLogin(activity, "2", calls);
		assertEquals("error -6 login error", calls.next());
	}

	@Test
	public void reLoginDisconnectsOrSwitchesPlayer() throws Exception {
		init();
		login("1");
		// ReLogin on the channel already in use disconnects it, reported through onError with -2.
		plats.dwReLogin(activity, "1", calls);
		assertEquals("error -2 断开成功", calls.next());
		assertEquals("{\"2\":\"0\",\"1\":\"0\"}", plats.dwQueryChannelStatus());

		// A second ReLogin on the same, now idle channel is refused with -1.
		plats.dwReLogin(activity, "1", calls);
		assertEquals("error -1 相同", calls.next());

		// Switching to channel 2 with a linked player: the positive button moves the Session to
		// that player and reports success 0.
		Session.setNextConnect(327682, "other-player");
		plats.dwReLogin(activity, "2", calls);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(calls.next().startsWith("success 0 relogin used player"));
		assertEquals("other-player", playerId());
	}

	@Test
	public void skuListComesFromTheSkuServer() throws Exception {
		SkuServer skuServer = new SkuServer();
		// The SKU host comes from a manifest meta-data entry, set here on Robolectric's package
		// info before init.
		ApplicationInfo info = shadowOf(activity.getPackageManager())
				.getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
		info.metaData = new Bundle();
		info.metaData.putString("net.zalvovan.m.billing.raven.sku.host", skuServer.getHost());
		// Products are filed under store "googleplay", which matches appInfo's store type, and
		// game "dragonus".
		skuServer.putProducts("googleplay", "dragonus", new JSONArray().put(new JSONObject().put("PRODUCT_NO", "gem")
				.put("PRODUCT_NAME", "Gem").put("AMOUNT", "4.99").put("CURRENCY_CD", "USD")));
		init();
		plats.dwSkuList(activity, calls);
		String answer = calls.next();
		// Success carries code 100 and a JSON body whose skulist maps PRODUCT_NO, PRODUCT_NAME and
		// CURRENCY_CD to dwItemId, dwDispName and dwCurrencyCd.
		JSONObject sku = new JSONObject(answer.substring("success 100 ".length())).getJSONArray("skulist")
				.getJSONObject(0);
		assertEquals("gem", sku.getString("dwItemId"));
		assertEquals("Gem", sku.getString("dwDispName"));
		assertEquals("USD", sku.getString("dwCurrencyCd"));

		skuServer.stop();
		// With the SKU server stopped, the same query fails with -101.
		plats.dwSkuList(activity, calls);
		assertEquals("error -101 error", calls.next());
	}

	@Test
	public void unpaidPaymentIsRefused() throws Exception {
		init();
		login("0");
		server.putProduct("gem", "Gem", "5", "USD");
		plats.dwPayment(activity, order(KakaoStoreType.googleplay), calls);
		// setUp left the store unpaid, so no purchase comes back: the result is -106 and nothing
		// waits to be consumed.
		assertEquals("error -106 fail: purchase is null", calls.next());
		assertTrue(IAPTest.remain(activity).isEmpty());
	}

	@Test
	public void paidPaymentIsVerifiedAndConsumed() throws Exception {
		init();
		login("0");
		server.putProduct("gem", "Gem", "5", "USD");
		StoreIAP.setPaid(true);
		// A paid purchase on tstore must be verified, answered with exactly "success 100 100001",
		// and consumed, leaving no remaining transaction.
		plats.dwPayment(activity, order(KakaoStoreType.tstore), calls);
		assertEquals("success 100 100001", calls.next());
		assertTrue(IAPTest.remain(activity).isEmpty());
	}

	@Test
	public void refusedOrdersReachTheGame() throws Exception {
		init();
		login("0");
		// With no product on the server yet, the order cannot be made and the result is -102.
		plats.dwPayment(activity, order(KakaoStoreType.googleplay), calls);
		assertEquals("error -102 get order failed", calls.next());
		server.putProduct("gem", "Gem", "5", "USD");
		// A refusal code from the server reaches the game unchanged as the error code, each with
		// its own message.
		server.refuseOrders("-108");
		plats.dwPayment(activity, order(KakaoStoreType.nstore), calls);
		assertEquals("error -108 充值服务器维护中", calls.next());
		server.refuseOrders("-109");
		plats.dwPayment(activity, order(KakaoStoreType.googleplay), calls);
		assertEquals("error -109 请求网络超时", calls.next());
		// uplus is a store that IAPFactory.create has no case for, and this payment ends in -101.
		plats.dwPayment(activity, order(KakaoStoreType.uplus), calls);
		assertEquals("error -101 paymeng init failure!", calls.next());
	}

	@Test
	public void achievementCountsTheLevels() throws Exception {
		init();
		plats.dwAchievement(activity, "10", calls);
		// Before login the achievement fails with -1.
		assertEquals("error -1 FAILURE", calls.next());
		login("0");
		plats.dwAchievement(activity, "10", calls);
		// After login the code counts reports, 1 then 2, with the level in the message.
		assertEquals("success 1 level 10", calls.next());
		plats.dwAchievement(activity, "20", calls);
		assertEquals("success 2 level 20", calls.next());
	}

	@Test
	public void friendsAreMatchedWithTheirAccounts() throws Exception {
		init();
		login("0");
		plats.dwFriends(activity, calls);
		// A guest login has no friend list, so the call fails with -1.
		assertEquals("error -1 get friends list failed", calls.next());

		login("1");
		long uid = server.addAccount("friend-player");
		Facebook.setFriends(Arrays.asList(new FacebookProfile("friend-player", "fb-1", "Ann", "ann.png"),
				new FacebookProfile("stranger", "fb-2", "Bob", "bob.png")));
		plats.dwFriends(activity, calls);
		// friends_count, given as text, counts every Facebook friend, which is 2 here.
		// app_friends_info holds only the friend whose player id has a server account, with
		// account_id as the uid string and the Facebook name.
		JSONObject friends = new JSONObject(calls.next());
		assertEquals("2", friends.getString("friends_count"));
		JSONArray inApp = friends.getJSONArray("app_friends_info");
		assertEquals(1, inApp.length());
		assertEquals("" + uid, inApp.getJSONObject(0).getString("account_id"));
		assertEquals("Ann", inApp.getJSONObject(0).getString("nickname"));

		Facebook.setFriends(new ArrayList<FacebookProfile>());
		plats.dwFriends(activity, calls);
		friends = new JSONObject(calls.next());
		assertEquals("0", friends.getString("friends_count"));
		assertEquals(0, friends.getJSONArray("app_friends_info").length());
	}

	@Test
	public void facebookCallsAnswerThroughCallbacksAndToasts() throws Exception {
		init();
		login("0");
		// Feed posts answer with a toast, not a callback, and a guest gets "failed".
		plats.dwFbPostFeed(activity, "msg", "name", "pic", "link", "caption", "desc");
		assertEquals("failed", ShadowToast.getTextOfLatestToast());

		login("1");
		Facebook.setFriends(Arrays.asList(new FacebookProfile("p2", "fb-2", "Bob", "bob.png")));
		// Invites need the Facebook channel, and the call answers success 1.
		plats.dwInviteFriends(activity, calls);
		assertEquals("success 1 success", calls.next());
		plats.dwFbPostFeed(activity, "msg", "name", "pic", "link", "caption", "desc");
		assertEquals("success", ShadowToast.getTextOfLatestToast());
		plats.dwFbPostPhoto(activity, "msg", android.R.drawable.star_on);
		assertEquals("success", ShadowToast.getTextOfLatestToast());
		plats.dwFbGetMyProfile(activity);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("playerId--" + playerId()));

		Facebook.setInviters(Arrays.asList(new FacebookProfile("p3", "fb-3", "Cid", "cid.png")));
		plats.dwFbRequestInviters(activity);
		// Inviters are written to the DWSDK log together with each player id.
		assertTrue(logged("DWSDK", "facebook--playerId--p3"));
		plats.dwFbDeleteInviters(activity, "p3");
		assertEquals("success", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushIsSentAndConfigured() throws Exception {
		init();
		login("0");
		// A message with a null target list succeeds with 1, while an empty message sent to a
		// target fails with -1.
		plats.dwSendPush(activity, "come back", null, calls);
		assertEquals("success 1 发送成功", calls.next());
		plats.dwSendPush(activity, "", Arrays.asList("p2"), calls);
		assertEquals("error -1 发送失败", calls.next());

		// Set answers success 0, and get then returns the flag just set.
		plats.dwSetPushConfig(activity, false, calls);
		assertEquals("success 0 success", calls.next());
		plats.dwGetPushConfig(activity, calls);
		assertEquals("push false", calls.next());
	}

	@Test
	public void webViewsForwardTheirEventsAndRewards() throws Exception {
		// Before init the promotion view fails at once through onFailed.
		plats.dwShowPromotionView(activity, calls, "s1", 2);
		assertEquals("failed", calls.next());

		init();
		login("0");
		// UiView records what was shown as a string, e.g. "notice 1" for page 1.
		plats.dwShowNoticeView(activity, "s1", 1);
		assertEquals("notice 1", UiView.getShownView());
		plats.dwShowCustomerSupportView(activity, "s1", UiView.CustomerSupportPage.FAQ);
		assertEquals("customer support FAQ", UiView.getShownView());
		plats.dwShowPromotionView(activity, calls, "s1", 2);
		UiView.reward();
		UiView.close();
		// init and login consumed their entries with next(), so got now holds exactly the three
		// promotion events in order.
		assertEquals(Arrays.asList("opened", "rewarded", "closed"), calls.got);

		// Each reward is first put on the server for the player and zone. The reward action then
		// starts verification, which the test awaits through a DWSDK log line that names the
		// reward id.
		server.putReward(playerId(), "s2", "r1");
		plats.dwShowCouponView(activity, "s2");
		UiView.reward();
		Await.until(() -> logged("DWSDK", "verify ok-103:ok100{'}r1"));
		server.putReward(playerId(), "s3", "r2");
		plats.dwShowGameReviewView(activity, "s3");
		UiView.reward();
		Await.until(() -> logged("DWSDK", "verify ok-103:ok100{'}r2"));
		server.putReward(playerId(), "s4", "r3");
		plats.dwRequestReward(activity, "s4");
		Await.until(() -> logged("DWSDK", "verify ok-103:ok100{'}r3"));

		plats.onBackPressed("http://exit.page");
		assertEquals("exit http://exit.page", UiView.getShownView());
	}

	@Test
	public void gameLogsAndLifecycle() throws Exception {
		init();
		DwUser user = login("0");
		// dwLoginLog writes a second GameLog entry, "1/2 <uid>", with the level as JSON.
		plats.dwLoginLog(activity, "0", 5);
		assertTrue(logged("GameLog", "1/2 " + user.dwUserId));
		assertTrue(logged("GameLog", "\"Level\":5"));

		plats.onResume();
		plats.onPause();
		plats.onStop();
		// onDestroy ends both the Session and the login.
		plats.onDestroy();
		assertNull(Session.getInstance());
		assertFalse(plats.dwIsLogin(activity));
	}
}
