/*
 * Connects a game to a channel-login library, an in-app purchase library and an HTTP game server
 * through one lazily created singleton. Each server request runs on a new thread and posts its
 * result as a Message to mListHander, whose handlerEvent switch routes it by code: 9 for
 * environment and init, 1 for login, 2 for a new order, 3 and 103 for purchase verification, and 6
 * for achievements. Callback listeners live in static fields that each public entry point
 * replaces, and most entry points also overwrite dwContext. dwInit must come first, because case 9
 * leads to initSDK, which creates the Session that sign-in, login, channel and re-login code
 * dereference. A payment runs dwPayment, then the server order, then IAP.initialize, then
 * IAP.purchase, then server verification, and last IAP.consumeItems.
 */
package com.telteria.plats;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.telteria.common.AESEncryptor;
import com.telteria.common.Tools;
import com.telteria.entry.DwAppInfo;
import com.telteria.entry.DwOnLine;
import com.telteria.entry.DwOrder;
import com.telteria.entry.DwUser;
import com.telteria.entry.DwUserLoginResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.zalvovan.Channel;
import net.zalvovan.Configuration;
import net.zalvovan.Facebook;
import net.zalvovan.Facebook.DeleteInvitersListener;
import net.zalvovan.Facebook.FacebookProfile;
import net.zalvovan.Facebook.InviteFriendsListener;
import net.zalvovan.Facebook.PostPhotoListener;
import net.zalvovan.Facebook.PostStatusUpdateListener;
import net.zalvovan.Facebook.RequestFriendsListener;
import net.zalvovan.Facebook.RequestInvitersListener;
import net.zalvovan.Facebook.RequestMyProfileListener;
import net.zalvovan.GooglePlus;
import net.zalvovan.Log;
import net.zalvovan.Push;
import net.zalvovan.Push.GetUsePushNotificationListener;
import net.zalvovan.Push.SetUsePushNotificationListener;
import net.zalvovan.Result;
import net.zalvovan.Session;
import net.zalvovan.Session.ChannelConnectOption;
import net.zalvovan.UiView;
import net.zalvovan.UiView.CustomerSupportPage;
import net.zalvovan.UiView.ShowViewListener;
import net.zalvovan.impl.SessionDataManager;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPSku;
import net.zalvovan.m.billing.raven.refer.PurchaseData;
import net.zalvovan.m.billing.raven.refer.SkuData;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DwUnionPlats {

	/**
	 * AES加密密钥
	 */
	private static final String DW_DEF_AESKEY_STRING = "YOUR_AES_KEY";

	/**
	 * 默认分隔符.
	 */
	public final static String dw_def_split_column = "\\{'\\}";
	/**
	 * Literal form of the column separator, written between header fields in getOLHeader;
	 * GetColumns splits responses on dw_def_split_column, the regex-escaped form of the same three
	 * characters.
	 */
	private final static String dw_def_split_column_up = "{'}";
	public final static String dw_def_split_row = "\n";
	/**
	 * Joins the fields of the signature input in getOLHeader, and getSign uses it again to append
	 * the secret key before hashing.
	 */
	private final static String dw_def_split_token = "|";
	/**
	 * 请求返回结果为ok码
	 */
	public final static String dw_def_okflag = "ok100";

	/**
	 * Configuration handed to dwInit. dwCheckInit, every server request (through dwApiUrl) and the
	 * getters read it. It is null before dwInit and again after onDestroy, and the getters
	 * dereference it without a check.
	 */
	private static DwAppInfo dwAppInfo;

	/**
	 * Listeners are static and hold only the most recent caller of each flow. The library
	 * listeners and handlerEvent read these fields when a result arrives instead of capturing the
	 * argument, so a second call before the first result lands redirects the first result too.
	 */
	private static DwCallbackListener.InitCallbackListener dwInitCallbackListener;
	private static DwCallbackListener.LoginCallbackListener dwLoginCallbackListener;
	private static DwCallbackListener.ReLoginCallbackListener dwReLoginCallbackListener;
	private static DwCallbackListener.AchievementCallbackListener dwAchievementCallbackListener;
	private static DwCallbackListener.PromotionCallbackListener dwPromotionCallbackListener;
	private static DwCallbackListener.PayCallbackListener dwPayCallbackListener;
	private static DwCallbackListener.SkuListCallbackListener dwSkuListCallbackListener;
	private static DwCallbackListener.GetPushConfigCallbackListener dwGetPushConfigCallbackListener;
	private static DwCallbackListener.SetPushConfigCallbackListener dwSetPushConfigCallbackListener;
	private static DwCallbackListener.SignInCallbackListener dwSignInCallbackListener;
	private static DwCallbackListener.InviteFriendsCallbackListener dwInviteFriendsCallbackListener;
	private static DwCallbackListener.SendPushCallbackListener dwSendPushCallbackListener;
	private static DwCallbackListener.RegCallbackListener dwRegCallbackListener;
	private static DwCallbackListener.LogoutCallbackListener dwLogoutCallbackListener;
	private static DwCallbackListener.FriendsCallbackListener dwFriendsCallbackListener;

	/**
	 * One formatter shared by dwRegisterLog and dwLoginLog for the Now field, using the device's
	 * default locale.
	 */
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	/**
	 * The last Context given to any public method. Dialogs, toasts, IAP calls and preference reads
	 * on worker threads all use it. initSDK and zalvovanPayment cast it to Activity, so a
	 * non-Activity context there throws ClassCastException.
	 */
	private Context dwContext = null;
	/**
	 * Platform selector from dwLogin: "1" means the Facebook channel, "2" Google Plus and "0" a
	 * direct server login. zalvovanSignIn ignores any other value.
	 */
	private String platform = null;
	/**
	 * Set only in initSDK, and only after Session.createSession succeeds. Before that, the login,
	 * sign-in and re-login paths dereference it, while the lifecycle forwarders and
	 * dwQueryChannelStatus check it for null.
	 */
	private Session session = null;
	/**
	 * Holds the result of Session.createSession from the last initSDK run.
	 */
	private boolean isCreateSession = false;
	/**
	 * Created on first getInstance call; the no-argument constructor stays public, so other
	 * instances can still exist, but they share all static state.
	 */
	private static DwUnionPlats myInstance = null;
	/**
	 * Environment string written by the dwInit worker thread. It is "-1" when there is no context
	 * or the response is empty. It goes out as the environment parameter on order, verify and
	 * achievement requests, and case 9 copies it into Configuration.
	 */
	private String zone = null;
	/**
	 * 奖励所属服务器.
	 */
	private String rewardedServerId = null;
	/**
	 * 当前订单.
	 */
	private DwOrder curOrder = null;

	/**
	 * 当前IAP支付参数
	 */
	private String applicationId = "";
	/**
	 * Numeric copy of the server order number, taken from dwOutTradeNo in accountPayInit. It
	 * becomes transactionId inside the purchase JSON that zalvovanPayment builds.
	 */
	private long transactionid = 0;
	/**
	 * Product id of the current order, replaced by the server's value in getNewOrderID and copied
	 * here by accountPayInit.
	 */
	private String productid = "";
	/**
	 * Store for the current payment. The constructor defaults it to GooglePlay, and dwPayment and
	 * accountPayInit both set it from the order. PU verification sends its toString as storetype,
	 * and zalvovanPayment accepts only three values.
	 */
	private StoreType mType;

	/**
	 * Dialog texts for connectToChannel and connectReLogin: the CREATE pair goes with result code
	 * 327683 and the LOAD pair with 327682, chosen by whether the channel is Facebook.
	 */
	private final String FACEBOOK_CREATE_MESSAGE = "Restart the game with this Facebook account?";
	private final String FACEBOOK_LOAD_MESSAGE = "This Facebook account is linked with the saved game of Dragon Guard. Do you want to load saved game?";
	private final String GOOGLE_CREATE_MESSAGE = "Restart the game with this Google Plus account?";
	private final String GOOGLE_LOAD_MESSAGE = "This Google Plus account is linked with the saved game of Dragon Guard. Do you want to load saved game?";

	/**
	 * Receives the Cancel and Load options gathered in the load branch of connectToChannel or
	 * connectReLogin.
	 */
	private List<Session.ChannelConnectOption> optionList;
	/**
	 * Purchases waiting for server approval, keyed by the decimal string of getTransactionId.
	 * purchaseListener and remainListener add to it, and KakaoConsumeAPI looks up each id the
	 * server approves and removes it once consumed. A duplicate id overwrites the earlier entry.
	 */
	private Map<String, Purchase> mapPurchase = new HashMap<String, Purchase>();

	// 后台线程结果交由主线程处理
	private Handler mListHander = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that constructs this object,
		// so the first getInstance call must run on the main thread for dialogs and callbacks in
		// handlerEvent to run there.
		public void handleMessage(final Message msg) {
			handlerEvent(msg.what, msg.obj);
			super.handleMessage(msg);
		}
	};

	/**
	 * Only the store type needs a default; every other field starts null, empty or zero until
	 * dwInit and later calls fill it.
	 */
	public DwUnionPlats() {
		mType = StoreType.GooglePlay;
	}

	/**
	 * A limit of -1 keeps trailing empty fields, which the exact length checks in callers rely on.
	 * For example, "ok100{'}7{'}" splits into three items ("ok100", "7", "") rather than two.
	 */
	private static String[] GetColumns(final String msg) {
		return msg.split(dw_def_split_column, -1);
	}

	/**
	 * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
	 * the second test inside the lock stops two racing threads from both constructing.
	 */
	public static DwUnionPlats getInstance() {
		if (myInstance == null) {
			synchronized (DwUnionPlats.class) {
				if (myInstance == null) {
					myInstance = new DwUnionPlats();
				}
			}
		}
		return myInstance;
	}

	/**
	 * 初始化配置
	 * 
	 * @param context
	 *            Activity Context
	 * @param mDwAppInfo
	 *            初始化配置信息
	 * @param mCallbackListener
	 *            回调监听
	 */
	public void dwInit(final Context context, final DwAppInfo mDwAppInfo,
			final DwCallbackListener.InitCallbackListener mCallbackListener) {
		// dwAppInfo must be stored before the worker starts, because getEnvironment reads dwApiUrl
		// from it. The HTTP request runs off the main thread, and its result comes back as message
		// 9, which either reports an init error or continues into initSDK.
		this.dwContext = context;
		dwAppInfo = mDwAppInfo;
		dwInitCallbackListener = mCallbackListener;
		// Gives the library a context before any other library call, since initSDK and every later
		// Session, IAP or UI call follow from this method.
		Configuration.setContext(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The worker writes the zone field directly and also sends it in msg.obj; case 9
				// reads the field, not the message object.
				zone = getEnvironment(context);
				Message msg = new Message();
				msg.what = 9;
				msg.obj = zone;
				mListHander.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * 获取APP版本号
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getVersionName(final Context mContext) {
		// Returns the versionName from PackageManager, or "" when the lookup throws, for example
		// NameNotFoundException; the stack trace is printed and nothing is rethrown.
		String vs = "";
		try {
			PackageManager ma = mContext.getPackageManager();
			vs = ma.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vs;
	}

	/**
	 * 显示1732SDK配置参数.
	 */
	public void dwShowSDKConfig() {
		// Writes one multi-line debug block through Tools.debugLog. Any exception, such as a null
		// dwAppInfo or dwContext, is caught and printed, so calling it before dwInit only loses
		// the log.
		try {
			String osVersion = Tools.GetSystemVersion();
			String device = Tools.getProductModel();
			String versionName = getVersionName(dwContext);
			String versionCode = "" + Tools.GetSoftVersion(dwContext);
			// Matches the leading value that getOLHeader writes into every request header.
			String braySdk = "83";
			String gameId = "" + dwAppInfo.dwGameId;
			String platID = "" + dwAppInfo.dwPlatId;
			String debugMode = "" + dwAppInfo.dwDebugMode;
			String environment = zone;
			String appID = "" + dwAppInfo.dwAppId;
			String zalvovan = "v3.6.0";
			String iapSDK = "v4.0.0";
			String apiUrl = dwAppInfo.dwApiUrl;
			Tools.debugLog("DwUnionPlats_DEBUG", "~~~~~~~~~~DWSDK Config Start~~~~~~~~~~~~\n"
					+ "OS Version:" + osVersion + "\n"
					+ "Device:" + device + "\n"
					+ "VersionName:" + versionName + "\n"
					+ "versionCode:" + versionCode + "\n"
					+ "Braygame SDK:" + braySdk + "\n"
					+ "PlatID:" + platID + "\n"
					+ "GameID:" + gameId + "\n"
					+ "DebugMode:" + debugMode + "\n"
					+ "Environment:" + environment + "\n"
					+ "AppID:" + appID + "\n"
					+ "APIURL:" + apiUrl + "\n"
					+ "Zalvovan SDK:" + zalvovan + "\n"
					+ "IAP SDK:" + iapSDK + "\n"
					+ "~~~~~~~~~~~~DWSDK Config End~~~~~~~~~~"
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 环境获取
	 * 
	 * @param mContext
	 * @return
	 */
	private String getEnvironment(final Context mContext) {
		// Starts at "-1" so that a null context or an empty response counts as a failure in case
		// 9. A two-column response yields its second column, so "ok100{'}dev" gives "dev". Any
		// other shape returns the raw response, so an error string such as "-100" passes through
		// and case 9 rejects it.
		String info = "-1";
		if (mContext != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("app", "platssdk.environment.get");
			String re = Tools.HttpPost(dwAppInfo.dwApiUrl, params, "utf-8",
					getOLHeader(mContext));
			addLog("Environment" + re);
			if (!TextUtils.isEmpty(re)) {

				String[] ls = GetColumns(re);

				if (ls != null && ls.length == 2) {
					info = ls[1];
				} else {
					addLog("Environment error");
					info = re;
				}
			}
		}
		return info;
	}

	/**
	 * 游戏用户注册log.
	 * 
	 * @param mContext
	 * @param channelType
	 */
	public void dwRegisterLog(final Context mContext, final String channelType) {
		// Sends game log with codes 1 and 1. The hashed user field is the stored dw_uname, which
		// saveUserInfo fills with the session player id. Case 1 calls this for a user whose dwFlag
		// is 0, passing the channel string it has just built.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Now", dateFormatter.format(new Date()));
		map.put("ChannelType", channelType);
		map.put("Hashed_ChannelUserId", dwGetUserName(mContext));
		Log.sendGameLog(1, 1, dwGetUserID(mContext), map);
	}

	/**
	 * 用户登陆log
	 * 
	 * @param mContext
	 * @param channelType
	 * @param level
	 */
	public void dwLoginLog(final Context mContext, final String channelType,
			final int level) {
		// Sends game log with codes 1 and 2, carrying the channel and the level the caller
		// supplies, plus the stored numeric user id.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Now", dateFormatter.format(new Date()));
		map.put("ChannelType", channelType);
		map.put("Level", level);
		Log.sendGameLog(1, 2, dwGetUserID(mContext), map);
	}

	/**
	 * 检查初始化
	 */
	private boolean dwCheckInit() {
		// Checks run in a fixed order, and the first failure logs its own message and returns
		// false. The API URL must be non-empty and dwPlatId must equal 6028 exactly, then dwGameId
		// must be positive, then the secret key non-empty, then both AppID and AppKey non-empty.
		// Only when all pass is true returned.
		boolean flag = false;
		if (dwAppInfo != null) {
			if (TextUtils.isEmpty(dwAppInfo.dwApiUrl)
					|| dwAppInfo.dwPlatId <= 0
					|| dwAppInfo.dwPlatId != 6028) {
				Tools.debugError("请确定你引用了正确的平台library(Zalvovan-Global)!确保dwApiUrl字段url地址不为空");
			} else {
				if (dwAppInfo.dwGameId <= 0) {
					Tools.debugError("游戏编号配置错误!");
				} else {
					if (TextUtils.isEmpty(dwAppInfo.dwSecretkey)) {
						Tools.debugError("1732平台密钥配置错误!");
					} else {
						if (TextUtils.isEmpty(dwAppInfo.dwAppId)
								|| TextUtils.isEmpty(dwAppInfo.dwAppKey)) {
							Tools.debugError("AppID或AppKey配置错误!");
						} else {
							flag = true;
						}
					}
				}
			}
		} else {
			Tools.debugError("请先调用 DwPlat.dwInit 进行初始化");
		}
		return flag;
	}

	/**
	 * 获取初始化的平台ID
	 * 
	 * @return
	 */
	public int dwGetPlatId() {
		// Precondition: dwInit has run and onDestroy has not. dwAppInfo is dereferenced directly,
		// so this call and the three getters below throw NullPointerException otherwise.
		return dwAppInfo.dwPlatId;
	}

	/**
	 * 获取初始化的游戏ID
	 * 
	 * @return
	 */
	public int dwGetGameId() {
		return dwAppInfo.dwGameId;
	}

	/**
	 * 获取初始化的AppID
	 * 
	 * @return
	 */
	public String dwGetAppId() {
		return dwAppInfo.dwAppId;
	}

	/**
	 * 获取下载地址渠道号
	 * 
	 * @return
	 */
	public String dwGetADChannelId() {
		return dwAppInfo.dwADChannelId;
	}

	/**
	 * 平台登陆
	 * 
	 * @param context
	 *            Activity Context
	 * @param mPlatform
	 *            平台标识
	 * @param mCallbackListener
	 *            回调监听
	 */
	public void dwLogin(final Context context, final String mPlatform,
			final DwCallbackListener.LoginCallbackListener mCallbackListener) {
		// Context, platform and listener are stored before the init check. If dwCheckInit fails,
		// the method returns with only a debug error and the listener is never called.
		this.dwContext = context;
		this.platform = mPlatform;
		dwLoginCallbackListener = mCallbackListener;
		if (!dwCheckInit()) {
			return;
		}
		zalvovanSignIn(this.platform);
	}

	/**
	 * 游戏相关商品列表
	 */

	public void dwSkuList(
			final Context mContext,
			final DwCallbackListener.SkuListCallbackListener mCallbackListener) {
		// Needs no dwInit check but reads dwAppInfo.dwStoreType, so a null config throws into the
		// catch and reports -102. The JSON is built by string concatenation. A comma follows each
		// item while listSize - i > 1, so with 3 SKUs commas follow i=0 and i=1 only. Success
		// reports 100, and a failed or null library result reports -101.
		this.dwContext = mContext;
		dwSkuListCallbackListener = mCallbackListener;
		try {
			SkuData data = new SkuData(dwAppInfo.dwStoreType.toString(),
					"dragonus");
			IAP.skuList(mContext, data, new OnSkuListener() {
				@Override
				public void onSkuList(IAPResult result, List<IAPSku> skuList) {
					if (result.isSuccess() && skuList != null) {
						StringBuffer str = new StringBuffer();
						str.append("{\"status\":\"0\",\"skulist\":[");
						int listSize = skuList.size();
						for (int i = 0; i < listSize; i++) {
							IAPSku sku = skuList.get(i);
							String dispNote = sku.getDispNote();
							String currencyCd = sku.getCurrencyCd();
							String dispName = sku.getDispName();
							String itemId = sku.getItemId();
							String imgUrl = sku.getImgUrl();
							String amount = sku.getAmount();
							String symbol = sku.getCurrencySymbol();
							String disAmount = sku.getDispAmount();
							String rate = sku.getDsntRate(); // 折扣率
							str.append("{\"dwDispNote\":\"" + dispNote
									+ "\",\"dwCurrencyCd\":\"" + currencyCd
									+ "\",\"dwDispName\":\"" + dispName
									+ "\",\"dwItemId\":\"" + itemId
									+ "\",\"dwDsntRate\":\"" + rate
									+ "\",\"dwAmount\":\"" + amount
									+ "\",\"dwImgUrl\":\"" + imgUrl
									+ "\",\"dwCurrencySymbol\":\"" + symbol
									+ "\",\"dwDispAmount\":\"" + disAmount
									+ "\"}");
							if (listSize - i > 1) {
								str.append(",");
							}
						}
						str.append("]}");
						dwSkuListCallbackListener.onSuccess(
								100, str.toString());
					} else {
						dwSkuListCallbackListener.onError(-101,
								"error");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			dwSkuListCallbackListener.onError(
					-102, "error");
		}
	}

	/**
	 * 查询 CHANNEL是否断开
	 * 
	 * @return
	 */
	public String dwQueryChannelStatus() {
		// Returns a JSON object whose key "1" is Facebook and "2" is Google Plus, each "1" when
		// the session holds a non-empty channel id. For example, with only Google Plus connected
		// it returns {"2":"1","1":"0"}. A null session yields both "0", with the keys in the
		// opposite order.
		String message = "";
		if (session == null) {
			message = "\"1\":\"0\",\"2\":\"0\"";
			addLog("session is null");
		} else {
			if (TextUtils.isEmpty(session.getChannelID(Channel.GooglePlus))) {
				message += "\"2\":\"0\",";
				addLog("google disconnect");
			} else {
				addLog("google connect");
				message += "\"2\":\"1\",";
			}
			if (TextUtils.isEmpty(session.getChannelID(Channel.Facebook))) {
				message += "\"1\":\"0\"";
				addLog("facebook disconnect");
			} else {
				message += "\"1\":\"1\"";
				addLog("facebook connect");
			}
		}
		message = "{" + message + "}";
		return message;
	}

	/**
	 * 平台登陆同步
	 * 
	 * @param mContext
	 *            Activity Context
	 * @param mCallbackListener
	 *            回调监听
	 */
	public void dwSignIn(final Context mContext,
			final DwCallbackListener.SignInCallbackListener mCallbackListener) {
		// A plain session sign-in with no channel step. It requires initSDK to have set session,
		// and only success or failure reaches the listener; the failure code and message appear
		// only in the debug log.
		this.dwContext = mContext;
		dwSignInCallbackListener = mCallbackListener;
		if (!dwCheckInit()) {
			return;
		}
		Session.SignInListener signInListener = new Session.SignInListener() {
			@Override
			public void onSignIn(Result result,
					List<Session.ChannelConnectOption> loginOpList) {
				if (result.isSuccess()) {
					dwSignInCallbackListener.onSuccess();
				} else {
					addLog("fail：" + result.getCode() + ";"
							+ result.getMessage());
					dwSignInCallbackListener.onFailed();
				}
			}
		};
		session.signIn(signInListener);
	}

	/**
	 * A session without a game token is signed in first, and the platform dispatch runs only when
	 * that succeeds. A failed sign-in produces no callback at all. With a token already present,
	 * the dispatch runs at once. Channels "1" and "2" go through connectToChannel, which ends in
	 * doLogin, while "0" logs in directly.
	 */
	public void zalvovanSignIn(final String platform) {
		if (TextUtils.isEmpty(session.getGameToken())) {
			Session.SignInListener signInListener = new Session.SignInListener() {
				@Override
				public void onSignIn(Result result,
						List<Session.ChannelConnectOption> loginOpList) {
					if (result.isSuccess()) {
						if ("1".equals(platform)) {
							connectToChannel(Channel.Facebook);
						} else if ("2".equals(platform)) {
							connectToChannel(Channel.GooglePlus);
						} else if ("0".equals(platform)) {
							doLogin();
						}
					}
				}
			};

			session.signIn(signInListener);

		} else {

			if ("1".equals(platform)) {
				connectToChannel(Channel.Facebook);
			} else if ("2".equals(platform)) {
				connectToChannel(Channel.GooglePlus);
			} else if ("0".equals(platform)) {
				doLogin();
			}
		}

	}

	/**
	 * Reads the value that case 9 stored with Configuration.setZone, not the zone field, though
	 * the two match after a successful init.
	 */
	public String dwGetEnvironment() {
		return Configuration.getZone();
	}

	/**
	 * 支付通道
	 * 
	 * @param mContext
	 *            Activity Context
	 * @param mOrder
	 *            订单
	 * @param mCallbackListener
	 *            回调监听
	 */
	public void dwPayment(final Context mContext, final DwOrder mOrder,
			final DwCallbackListener.PayCallbackListener mCallbackListener) {
		// The debug flag for IAP.createIAP depends on the store. GooglePlay always uses true and
		// TStore false, NStore follows dwAppInfo.dwDebugMode, and every other store keeps the
		// initial true. When createIAP succeeds, the order request starts on a worker thread and
		// continues in case 2.
		this.dwContext = mContext;
		dwPayCallbackListener = mCallbackListener;
		if (!dwCheckInit()) {
			return;
		}

		mType = GetStoreTypeByDwStoreType(mOrder.dwStoreType);
		boolean mIsDebugMode = true;
		if (mType.equals(StoreType.GooglePlay)) {
			mIsDebugMode = true;
		} else if (mType.equals(StoreType.TStore)) {
			mIsDebugMode = false;
		} else if (mType.equals(StoreType.NStore)) {
			if (dwAppInfo.dwDebugMode) {
				mIsDebugMode = true;
			} else {
				mIsDebugMode = false;
			}
		}
		if (IAP.createIAP(mType, mIsDebugMode)) {
			platGetNewOrderID(mContext, mOrder);
		} else {
			// Reports through the argument listener, which is the same object just stored in
			// dwPayCallbackListener.
			mCallbackListener.onError(-101, "paymeng init failure!");
		}
	}

	/**
	 * 是否有登录
	 * 
	 * @return
	 */
	public boolean dwIsLogin(final Context mContext) {
		// Both conditions must hold: the configuration passes dwCheckInit, and the stored dw_uid
		// parses to at least 1. A fresh install has no stored uid.
		this.dwContext = mContext;
		return (dwCheckInit()) && (Tools.parseInt(dwGetUserID(mContext)) >= 1);
	}

	/**
	 * 获取用户ID 1732平台
	 * 
	 * @return
	 */
	public String dwGetUserID(final Context mContext) {
		// The three getters decrypt values that saveUserInfo wrote at the last successful server
		// login. dw_uname holds the session player id rather than a display name, which is why
		// re-login code compares it with session.getPlayerID().
		return getUserInfo(mContext, "dw_uid");
	}

	/**
	 * 获取账户名
	 * 
	 * @return
	 */
	public String dwGetUserName(final Context mContext) {
		return getUserInfo(mContext, "dw_uname");
	}

	/**
	 * 获取用户昵称
	 * 
	 * @return
	 */
	public String dwGetUserNick(final Context mContext) {
		return getUserInfo(mContext, "dw_unick");
	}

	/**
	 * 销毁资源.
	 */
	public void onDestroy() {
		// Clears dwAppInfo and five of the listeners, then forwards onDestroy to the session. The
		// other listeners, dwContext, session itself and mapPurchase keep their values, and the
		// getters throw until dwInit runs again.
		if (dwAppInfo != null) {
			dwAppInfo = null;
		}
		if (dwInitCallbackListener != null) {
			dwInitCallbackListener = null;
		}
		if (dwLoginCallbackListener != null) {
			dwLoginCallbackListener = null;
		}
		if (dwRegCallbackListener != null) {
			dwRegCallbackListener = null;
		}
		if (dwPayCallbackListener != null) {
			dwPayCallbackListener = null;
		}
		if (dwLogoutCallbackListener != null) {
			dwLogoutCallbackListener = null;
		}
		if (session != null) {
			session.onDestroy();
		}
	}

	/**
	 * Overwrites all four keys with the encryption of an empty string instead of removing them,
	 * and swallows any exception.
	 */
	private void clearUserInfo(final Context mContext) {
		try {
			SharedPreferences sharedPreferences = mContext
					.getSharedPreferences("dw_userInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("dw_uid",
					AESEncryptor.encrypt(DW_DEF_AESKEY_STRING, ""));
			editor.putString("dw_uname",
					AESEncryptor.encrypt(DW_DEF_AESKEY_STRING, ""));
			editor.putString("dw_upwd",
					AESEncryptor.encrypt(DW_DEF_AESKEY_STRING, ""));
			editor.putString("dw_unick",
					AESEncryptor.encrypt(DW_DEF_AESKEY_STRING, ""));
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @param mContext
	 * @return
	 */
	private String getUserInfo(final Context mContext, final String key) {

		// Returns "" when the preference read or the decryption throws, and the exception is
		// swallowed silently. Whatever Tools.GetSharePreStr returns for a missing key is passed to
		// decrypt unchanged.
		String tmp = "";
		try {
			tmp = Tools.GetSharePreStr(mContext, "dw_userInfo", key);
			tmp = AESEncryptor.decrypt(DW_DEF_AESKEY_STRING, tmp);
		} catch (Exception e) {
		}
		return tmp;
	}

	/**
	 * 保存用户信息
	 * 
	 * @param mContext
	 *            Context
	 * @param uid
	 *            用户ID
	 * @param uname
	 *            用户账号
	 * @param upwd
	 *            密码
	 * @param unick
	 *            用户昵称
	 */
	private void saveUserInfo(final Context mContext, final String uid,
			final String uname, final String upwd, final String unick) {
		// Called on the login worker thread, so commit's synchronous disk write does not block the
		// UI. Each value is encrypted with the same key that getUserInfo uses for decryption. The
		// fourth argument receives the server user token.
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				"dw_userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		try {
			editor.putString("dw_uid",
					AESEncryptor.encrypt(DW_DEF_AESKEY_STRING, uid));
			editor.putString("dw_uname",
					AESEncryptor.encrypt(DW_DEF_AESKEY_STRING, uname));
			editor.putString("dw_upwd",
					AESEncryptor.encrypt(DW_DEF_AESKEY_STRING, upwd));
			editor.putString("dw_unick",
					AESEncryptor.encrypt(DW_DEF_AESKEY_STRING, unick));
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 1732平台获取新订单号
	 * 
	 * @param mContext
	 * @param mOrder
	 * @return
	 */
	private DwOrder getNewOrderID(final Context mContext, DwOrder mOrder) {
		// Runs on a worker thread. dwPrice is in hundredths, so 250 becomes 250/100F = 2.5 and is
		// sent as "2.5". An empty dwUserName returns null without any request, and case 2 reports
		// that as -102.
		String uname = mOrder.dwUserName;
		String money = ""
				+ Tools.parseFloat("" + mOrder.dwPrice) / 100F;
		String storetype = mOrder.dwStoreType.toString();
		if (TextUtils.isEmpty(uname)) {
			mOrder = null;
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("app", "platssdk.order.new");
			params.put("serv", mOrder.dwGameZone);
			params.put("uname", uname);
			params.put("environment", zone);
			params.put("money", money);
			params.put("storetype", storetype);
			params.put("productid", mOrder.dwProductId);
			params.put("paytype", "" + mOrder.dwPayType);
			String re = Tools.HttpPost(dwAppInfo.dwApiUrl, params, "utf-8",
					getOLHeader(mContext));

			addLog("获取订单数据--" + re);

			if (!TextUtils.isEmpty(re)) {
				String[] ls = GetColumns(re);

				// A valid reply has exactly seven columns, with columns 1 to 6 holding the order
				// number, store app id, title, product id, price and currency unit. The price
				// comes back in whole units and is scaled by 100, so "2.5" becomes a dwPrice of
				// 250.
				if (ls != null && ls.length == 7) {
					mOrder.dwOutTradeNo = ls[1];
					mOrder.dwStoreAppId = ls[2];
					mOrder.dwTitle = ls[3];
					mOrder.dwProductId = ls[4];
					mOrder.dwCurrencyUnit = ls[6];
					mOrder.dwPrice = Tools.parseInt(Tools
							.parseFloat(ls[5]) * 100);
					// Only a fully parsed order becomes curOrder, and zalvovanPayment later reads
					// its store app id, title, amount and currency unit from here.
					curOrder = mOrder;// 把当前订单保存起来
					curOrder.dwProductAmount = Tools
							.parseInt(ls[5]);
				} else {
					// Responses of exactly "-108" or "-109" are kept as markers in dwOutTradeNo,
					// which case 2 maps to their own error codes; any other malformed reply
					// returns null.
					if ("-108".equals(re)) {
						mOrder.dwOutTradeNo = "-108";
					} else if ("-109".equals(re)) {
						mOrder.dwOutTradeNo = "-109";
					} else {
						mOrder = null;
					}
				}
			} else {
				mOrder = null;
				addLog(re);
			}
		}

		return mOrder;
	}

	/**
	 * 1732平台在线参数
	 * 
	 * @return
	 */
	private String getOLHeader(final Context mContext) {
		// Builds a twelve-field header joined by {'}: 83, plat id, game id, version code, version
		// name, GUID, user id, app id, timestamp, signature, ad channel id and 1. The signature
		// covers 83, plat id, game id, GUID, user id and the timestamp joined by "|". It is then
		// lowercased, and the millisecond timestamp makes each header's signature different.
		StringBuilder agent = new StringBuilder();
		DwOnLine ol = new DwOnLine(mContext, dwGetUserID(mContext));
		if (ol != null) {
			agent.append(83);
			agent.append(dw_def_split_column_up);
			agent.append(ol.dwPlatId);
			agent.append(dw_def_split_column_up);
			agent.append(ol.dwGameId);
			agent.append(dw_def_split_column_up);
			agent.append(ol.dwAppVercode);
			agent.append(dw_def_split_column_up);
			agent.append(ol.dwAppVername);
			agent.append(dw_def_split_column_up);
			agent.append(ol.dwGUID);
			agent.append(dw_def_split_column_up);
			agent.append(ol.dwUserId);
			agent.append(dw_def_split_column_up);
			agent.append(ol.dwAppId);
			String stamp = String.valueOf(System.currentTimeMillis());
			String reqSign = getSign(new StringBuilder().append(83)
					.append(dw_def_split_token).append(ol.dwPlatId)
					.append(dw_def_split_token).append(ol.dwGameId)
					.append(dw_def_split_token).append(ol.dwGUID)
					.append(dw_def_split_token).append(ol.dwUserId)
					.append(dw_def_split_token).append(stamp).toString())
					.toLowerCase(Locale.getDefault());
			agent.append(dw_def_split_column_up);
			agent.append(stamp);
			agent.append(dw_def_split_column_up);
			agent.append(reqSign);
			agent.append(dw_def_split_column_up);
			agent.append(ol.dwADChannelId);
			agent.append(dw_def_split_column_up);
			agent.append(1);
		}
		return agent.toString();
	}

	/**
	 * 签名
	 * 
	 * @param s
	 * @return
	 */
	private String getSign(String s) {
		// Appends "|" and dwSecretkey to the joined fields before hashing, so "83|6028|7|g|5|99"
		// is hashed as "83|6028|7|g|5|99|" plus the secret. The server can recompute the hash only
		// with the same key and field order.
		s = new StringBuilder().append(s).append(dw_def_split_token)
				.append(dwAppInfo.dwSecretkey).toString();
		return Tools.MD5(s);
	}

	/**
	 * Messages are dropped unless a configuration exists with dwDebugMode set; null text is
	 * dropped too.
	 */
	private void addLog(final String text) {
		if ((dwAppInfo != null) && dwAppInfo.dwDebugMode && text != null)
			Tools.debugError(text);
	}

	/**
	 * Maps the order's store enum to the IAP library's StoreType, with any unlisted constant
	 * falling back to GooglePlay. A null argument throws NullPointerException at the switch.
	 */
	private StoreType GetStoreTypeByDwStoreType(KakaoStoreType st) {
		StoreType mt;
		switch (st) {
		case googleplay:
			mt = StoreType.GooglePlay;
			break;
		case tstore:
			mt = StoreType.TStore;
			break;
		case nstore:
			mt = StoreType.NStore;
			break;
		case uplus:
			mt = StoreType.UPlusAppMarket;
			break;
		case olleh:
			mt = StoreType.OllehMarket;
			break;
		case cayenne:
			mt = StoreType.Cayenne;
			break;
		case fet:
			mt = StoreType.FET;
			break;
		case nmpay:
			mt = StoreType.NMPay;
			break;
		default:
			mt = StoreType.GooglePlay;
			break;
		}
		return mt;
	}

	/**
	 * Posts message 2 carrying the order, or null when getNewOrderID rejects it.
	 */
	private void platGetNewOrderID(final Context ctx, final DwOrder mOrder) {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					DwOrder newOrder = getNewOrderID(ctx, mOrder);
					Message msg = new Message();
					msg.what = 2;
					msg.obj = newOrder;
					mListHander.sendMessage(msg);
				}
			}).start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 获取用户登陆信息
	 * 
	 * @param mContext
	 * @param platUID
	 * @param platToken
	 * @param status
	 * @return
	 */
	private DwUserLoginResult getUserLogin(final Context mContext,
			final String platUID, final String platToken, final int status) {
		// The status starts as the caller's value, 0 from doLogin, and an empty uid or token skips
		// the request, so case 1 reports a plain login error. A five-column reply builds the user,
		// saves it to preferences and sets status 1. Any other reply becomes a numeric status, so
		// "-103" selects the blocked-account branch in case 1.
		DwUserLoginResult userRe = new DwUserLoginResult();
		userRe.setStatus(status);
		if (!(TextUtils.isEmpty(platUID) || TextUtils.isEmpty(platToken))) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("app", "platssdk.login");
			params.put("plat_uid", platUID);
			params.put("plat_token", platToken);
			String re = Tools.HttpPost(dwAppInfo.dwApiUrl, params, "utf-8",
					getOLHeader(mContext));

			addLog("login-re:" + re);

			if (!TextUtils.isEmpty(re)) {

				String[] ls = GetColumns(re);
				if (ls != null && ls.length == 5) {
					DwUser mUser = new DwUser();
					mUser.dwUserId = Tools.parseLong(ls[1]);
					mUser.dwUserToken = ls[2];
					mUser.dwPlatUid = platUID;
					mUser.dwPlatNick = ls[3];

					mUser.dwFlag = Integer.parseInt(ls[4]);
					saveUserInfo(mContext, "" + mUser.dwUserId,
							mUser.dwPlatUid, mUser.dwUserToken,
							mUser.dwPlatNick);

					userRe.setStatus(1);
					userRe.setUser(mUser);
				} else {
					userRe.setStatus(Tools.parseInt(re));
				}
			}
		}
		return userRe;
	}

	/**
	 * 事件处理
	 * 
	 * @param evId
	 *            事件id
	 * @param data
	 *            引用参数
	 */
	private void handlerEvent(final int evId, final Object data) {
		// Runs on the Handler's thread. Each case casts data to the type its poster sent: DwUser
		// for 0, DwUserLoginResult for 1, DwOrder for 2, and String for the others.
		switch (evId) {

		case 0:// 注册
		{
			// Succeeds only for a user with a positive id; a null or non-positive user reports -1.
			DwUser mUser = (DwUser) data;
			if (mUser != null && mUser.dwUserId > 0) {
				dwRegCallbackListener.onSuccess(mUser);
			} else {
				dwRegCallbackListener.onError(-1,
						"1732平台注册失败");
			}
			break;
		}
		case 1:// 登陆
		{
			// A login counts only with status 1, a non-null user and a positive id. The channel
			// string combines the two connection flags: "0" for none, "1" for Facebook only, "2"
			// for Google Plus only and "1,2" for both. A JSONException leaves dwChannel unset and
			// still reports success.
			DwUserLoginResult userRe = (DwUserLoginResult) data;
			if ((userRe.status == 1) && (userRe.user != null)
					&& (userRe.user.dwUserId > 0)) {
				DwUser _user = userRe.user;

				String channel_status = dwQueryChannelStatus();
				try {
					JSONObject json = new JSONObject(channel_status);
					int fb_status = Integer.parseInt(json.getString("1"));
					int google_status = Integer.parseInt(json.getString("2"));
					String info = "0";
					if (fb_status == 0 && google_status == 0) {
						info = "0";
					} else if (fb_status != 0 && google_status != 0) {
						if (fb_status != 0 && google_status != 0) {
							info = "1,2";
						}
					} else if (fb_status == 0) {
						info = "2";
					} else {
						info = "1";
					}
					_user.dwChannel = info;

					if (_user.dwFlag == 0) {
						dwRegisterLog(dwContext, info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dwLoginCallbackListener.onSuccess(_user);
			} else {
				if (userRe.status == -103) {
					dwLoginCallbackListener.onError(
							-103, "账号被封锁");
				} else {
					dwLoginCallbackListener.onError(-1,
							"1732平台登录失败");

				}
			}
			break;
		}
		case 2:// 创建订单
		{
			// A null order reports -102, and the two marker values report their own codes. Any
			// other order moves on to IAP initialization.
			DwOrder mOrder = (DwOrder) data;
			if (mOrder != null) {
				if ("-108".equals(mOrder.dwOutTradeNo)) {
					dwPayCallbackListener.onError(-108,
							"充值服务器维护中");
				} else if ("-109".equals(mOrder.dwOutTradeNo)) {
					dwPayCallbackListener.onError(-109,
							"请求网络超时");
				} else {
					accountPayInit(mOrder);
				}
			} else {
				dwPayCallbackListener.onError(-102,
						"get order failed");
			}
			break;
		}

		case 3: // 验证完成
		{
			// Approval begins with "ok100", and each later column is a transaction id to consume
			// and report. For example, "ok100{'}11{'}12" consumes purchases 11 and 12 and calls
			// onSuccess once for each id found in mapPurchase. Any other reply reports -107 with
			// the raw text.
			if (Tools.parseString(data).startsWith(dw_def_okflag)) {
				addLog("verify ok:" + data.toString());

				String[] os = GetColumns(data.toString());
				if (os != null) {
					if (os.length > 1) {
						for (int o = 1; o < os.length; o++) {
							String transactionId = os[o];
							KakaoConsumeAPI(transactionId, false);
						}
					}
				}
			} else {
				addLog("verify failure[" + data.toString() + "]");
				if (dwPayCallbackListener != null)
					dwPayCallbackListener
							.onError(-107, "verify failure["
									+ data.toString() + "]");
			}
			break;
		}
		case 6: // 成就完成
		{
			// An ok reply must have exactly three columns, giving a numeric code and a message.
			// Other ok shapes report -100, and a non-ok reply is parsed as the error code itself.
			if (Tools.parseString(data).startsWith(dw_def_okflag)) {
				String[] ls = GetColumns(data.toString());

				if (ls != null && ls.length == 3) {
					dwAchievementCallbackListener.onSuccess(
							Tools.parseInt(ls[1]), ls[2]);
				} else {
					dwAchievementCallbackListener.onError(-100,
							"FAILURE");
				}
			} else {
				dwAchievementCallbackListener.onError(
						Tools.parseInt(data), "FAILURE");
			}
			break;
		}
		case 9:
			// "-1" covers a missing context or empty response, and "-100" comes back raw from the
			// server; both stop initialization. A "dev" zone shows a notice dialog, and initSDK
			// still runs.
			if ("-1".equals(zone) || "-100".equals(zone)) {
				addLog("environment.get-error");
				dwInitCallbackListener.onError(-1, "{\"msg\":\""
						+ zone + "\"}");
			} else {
				Configuration.setZone(zone);
				if ("dev".equals(zone)) {
					AlertDialog.Builder build = new AlertDialog.Builder(
							dwContext);
					build.setTitle("温馨提示");
					build.setMessage("博瑞游戏SDK为dev(测试)模式");
					build.setNegativeButton("确定", null);
					build.show();
				}
				initSDK();
			}
			break;
		case 103: // 未完成交易验证完成
		{
			// Repeats case 3 for restored purchases and rewards, but consumes with isRemain true,
			// so the pay listener hears nothing. A failure is only logged.
			if (Tools.parseString(data).startsWith(dw_def_okflag)) {
				addLog("verify ok-103:" + data.toString());

				String[] os = GetColumns(data.toString());
				if (os != null) {
					if (os.length > 1) {
						for (int o = 1; o < os.length; o++) {
							String transactionId = os[o];
							KakaoConsumeAPI(transactionId, true);
						}
					}
				}
			} else {
				addLog("verify failure-103[" + data.toString()
						+ "]");
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * 初始化SDK
	 */
	private void initSDK() {
		// Shows notice dialogs for API URLs that start with one of the two listed prefixes and for
		// debug mode. It then creates the library session, which needs dwContext to be an
		// Activity. When createSession returns false, session keeps its old value and init reports
		// -1.
		if (dwCheckInit()) {
			// 测试地址弹窗提醒
			if (dwAppInfo.dwApiUrl.startsWith("http://oversea.")
					|| dwAppInfo.dwApiUrl.startsWith("http://sandbox.")) {
				AlertDialog.Builder build = new AlertDialog.Builder(dwContext);
				build.setTitle("温馨提示");
				build.setMessage("您目前正在测试环境中");
				build.setNegativeButton("确定", null);
				build.show();
			}

			// 配置调试模式弹窗提醒
			if (dwAppInfo != null && dwAppInfo.dwDebugMode) {
				AlertDialog.Builder build = new AlertDialog.Builder(dwContext);
				build.setTitle("温馨提示");
				build.setMessage("博瑞游戏SDK为DEBUG模式");
				build.setNegativeButton("确定", null);
				build.show();
			}

			dwShowSDKConfig();

			isCreateSession = Session.createSession((Activity) dwContext);
			if (isCreateSession) {
				session = Session.getInstance();
				addLog("get zone--" + Configuration.getZone());
				dwInitCallbackListener.onSuccess(0,
						"{\"msg\":\"初始化成功\"}");
			} else {
				addLog("ZalvoVan SDK 初始化失败");
				dwInitCallbackListener.onError(-1,
						"{\"msg\":\"初始化失败\"}");
			}
		}
	}

	/**
	 * 平台支付初始化
	 */
	private void accountPayInit(DwOrder dwOrder) {

		// Copies the server order into the payment fields that zalvovanPayment and servOrderVerify
		// read. The flow goes on in initializeListener once IAP.initialize answers.
		mType = GetStoreTypeByDwStoreType(dwOrder.dwStoreType);

		applicationId = dwOrder.dwStoreAppId;
		transactionid = Tools.parseLong(dwOrder.dwOutTradeNo);
		productid = dwOrder.dwProductId;

		addLog("storetype=" + mType.toString() + "; applicationId="
				+ applicationId);
		IAP.initialize(dwContext, applicationId, initializeListener);
	}

	/**
	 * netmarble支付
	 */
	private void zalvovanPayment() {
		// Only GooglePlay, TStore and NStore can purchase; any other store reports -104. The
		// purchase JSON uses transactionid and productid from the fields and the rest from
		// curOrder. The platform user key is the stored player id. An exception reports -105, and
		// the flow otherwise continues in purchaseListener.
		if (mType.equals(StoreType.GooglePlay)
				|| mType.equals(StoreType.TStore)
				|| mType.equals(StoreType.NStore)) {
			try {
				addLog("exec paras: " + "IAP.purchase(mActivity, "
						+ transactionid + ", " + productid
						+ ", purchaseListener)");
				String mPurchaseData = "{\"resCode\":0, \"transactionId\":\""
						+ transactionid + "\", \"applicationId\":\""
						+ curOrder.dwStoreAppId + "\", \"productName\":\""
						+ curOrder.dwTitle + "\"," + "\"productId\":\""
						+ productid + "\"," + "\"amount\":"
						+ curOrder.dwProductAmount + ","
						+ "\"currencyUnit\":\"" + curOrder.dwCurrencyUnit
						+ "\"}";
				addLog("mPurchaseData=" + mPurchaseData);
				String mPlatformUserKey = dwGetUserName(dwContext);
				PurchaseData purchaseData = new PurchaseData(mPlatformUserKey,
						"zalvovan", mPurchaseData);
				IAP.purchase((Activity) dwContext, purchaseData,
						purchaseListener);
			} catch (Exception e) {
				addLog("purchase fail! " + e.toString());
				dwPayCallbackListener.onError(-105,
						"payment purchase fail!");
			}
		} else {
			dwPayCallbackListener.onError(-104,
					"Invalid store type");
		}
	}

	/**
	 * isRemain chooses message 103 over 3, which decides whether approved ids call the pay
	 * listener when consumed.
	 */
	private void ravenVerify(final Context mContext,
			final String purchasesString, final String verifyType,
			final boolean isRemain) {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String re = servOrderVerify(mContext, purchasesString,
							verifyType);
					Message msg = new Message();
					if (isRemain) {
						msg.what = 103;
					} else {
						msg.what = 3;
					}

					msg.obj = re;
					mListHander.sendMessage(msg);
				}
			}).start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * "PU" sends the purchases JSON with the current mType and applicationId and an empty server.
	 * "RM" sends empty purchases, the configured store type, a fixed application id and
	 * rewardedServerId as the server. Any other type returns "", which the verify cases treat as a
	 * failure.
	 */
	private String servOrderVerify(final Context mContext,
			final String purchasesString, final String verifyType) {
		String s = "";

		if (verifyType.equals("PU")) {
			addLog("purchasesString:" + purchasesString);
			String uname = dwGetUserName(mContext);
			String storetype = mType.toString();
			Map<String, String> params = new HashMap<String, String>();
			params.put("app", "platssdk.order.verify");
			params.put("uname", uname);
			params.put("storetype", storetype);
			params.put("application_id", applicationId);
			params.put("environment", zone);
			params.put("purchases", purchasesString);
			params.put("verifytype", verifyType);
			params.put("serv", "");
			s = Tools.HttpPost(dwAppInfo.dwApiUrl, params, "utf-8",
					getOLHeader(mContext));
		} else if (verifyType.equals("RM")) {
			String uname = dwGetUserName(mContext);
			Map<String, String> params = new HashMap<String, String>();
			params.put("app", "platssdk.order.verify");
			params.put("uname", uname);
			params.put("storetype", dwAppInfo.dwStoreType.toString());
			params.put("environment", zone);
			params.put("application_id", "com.zalvovan.dragonus");
			params.put("purchases", "");
			params.put("verifytype", verifyType);
			params.put("serv", rewardedServerId);
			s = Tools.HttpPost(dwAppInfo.dwApiUrl, params, "utf-8",
					getOLHeader(mContext));
		}
		return s;
	}

	/**
	 * Consumes one purchase per approved id. An id missing from mapPurchase, or an empty map, is
	 * only logged, so the pay listener hears nothing for it. After consumeItems is called, a
	 * non-remain purchase reports success with its id and the entry is removed.
	 */
	private void KakaoConsumeAPI(String transactionId, boolean isRemain) {
		addLog("\r\n" + "=== " + "Call IAP.consumeItems()" + " ===\r\n");

		if (mapPurchase != null && mapPurchase.size() > 0) {
			Purchase purchase = mapPurchase.get(transactionId);
			if (purchase == null) {
				addLog("\r\n" + "=== Not Found Purchase Data("
						+ transactionId + ") ===\r\n");
			} else {
				List<Purchase> purchases = new ArrayList<Purchase>();
				purchases.add(purchase);
				IAP.consumeItems(dwContext, purchases, consumeListener);
				addLog("consume" + " tid = " + transactionId + "; oid = "
						+ transactionid);
				addLog("purchaseJson = " + purchase.toJSONString());
				if (!isRemain) {
					dwPayCallbackListener.onSuccess(100,
							transactionId);
				}

				mapPurchase.remove(transactionId);
			}
		} else {
			addLog("\r\n" + "=== No More Purchase Data ===\r\n");
		}
	}

	/**
	 * When the request and result codes are 9001 and 10001 and the Google API client is connected,
	 * the stored Google Plus channel id and token are cleared and the default account is released.
	 * The result is passed to the session in every case.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		addLog("onActivityResult--" + requestCode + ";" + resultCode);
		if (9001 == requestCode && 10001 == resultCode) {
			GoogleApiClient googleApiClient = GooglePlus.getGoogleAPIClient();
			if (googleApiClient == null || !googleApiClient.isConnected()) {
				return;
			}
			SessionDataManager.setChannelID(dwContext, Channel.GooglePlus,
					null);
			SessionDataManager.setChannelToken(dwContext,
					Channel.GooglePlus, null);
			Plus.AccountApi.clearDefaultAccount(googleApiClient);
		}
		if (session != null) {
			session.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 清除channel缓存
	 * 
	 * @param channel
	 */
	public void dwReDisconnectToChannel(Channel channel) {
		// Both outcomes go to onError: -2 means the disconnect succeeded, and -1 means it failed.
		Session.DisconnectFromChannelListener disconnectFromChannelListener = new Session.DisconnectFromChannelListener() {
			@Override
			public void onDisconnect(Result result) {
				if (result.isSuccess()) {
					dwReLoginCallbackListener.onError(-2,
							"断开成功");
				} else {
					dwReLoginCallbackListener.onError(-1,
							"断开失败");
				}
			}
		};
		session.disconnectFromChannel(channel, disconnectFromChannelListener);
	}

	/**
	 * Same disconnect as dwReDisconnectToChannel, but it reports to the login listener, with -2
	 * for success and -1 for failure.
	 */
	private void disconnectToChannel(Channel channel) {
		Session.DisconnectFromChannelListener disconnectFromChannelListener = new Session.DisconnectFromChannelListener() {
			@Override
			public void onDisconnect(Result result) {
				if (result.isSuccess()) {
					dwLoginCallbackListener.onError(-2,
							"断开成功，登陆失败");
				} else {
					dwLoginCallbackListener.onError(-1,
							"断开失败，登陆失败");
				}
			}
		};
		session.disconnectFromChannel(channel, disconnectFromChannelListener);
	}

	/**
	 * Acts as a toggle. A channel that already has an id is disconnected, and one without is
	 * connected through connectReLogin. Platforms other than "1" and "2", or a failed init check,
	 * produce no callback.
	 */
	public void dwReLogin(
			final Context context,
			final String mPlatform,
			final DwCallbackListener.ReLoginCallbackListener mCallbackListener) {
		dwContext = context;
		dwReLoginCallbackListener = mCallbackListener;
		if (!dwCheckInit()) {
			return;
		}
		if ("2".equals(mPlatform)) {
			if (!TextUtils.isEmpty(session
					.getChannelID(Channel.GooglePlus))) {
				dwReDisconnectToChannel(Channel.GooglePlus);
			} else {
				connectReLogin(Channel.GooglePlus);
			}
		} else if ("1".equals(mPlatform)) {
			if (!TextUtils.isEmpty(session
					.getChannelID(Channel.Facebook))) {
				dwReDisconnectToChannel(Channel.Facebook);
			} else {
				connectReLogin(Channel.Facebook);
			}
		}
	}

	/**
	 * On success the new player id is compared with the stored one; a match reports -1, and a
	 * difference reports success, telling the game to return to login. Codes 327683 and 327682
	 * show a non-cancelable dialog offering create or load against cancel. Any other failure
	 * reports -3.
	 */
	private void connectReLogin(final Channel channel) {
		Session.ConnectToChannelListener connectListener = new Session.ConnectToChannelListener() {
			@Override
			public void onConnect(final Result result,
					final List<Session.ChannelConnectOption> channelConnectOptionList) {
				if (result.isSuccess()) {
					if (dwGetUserName(dwContext).equals(
							session.getPlayerID())) {
						dwReLoginCallbackListener.onError(-1,
								"相同");
					} else {
						dwReLoginCallbackListener
								.onSuccess(0,
										"relogin playerid changeid ,need back to relogin");
					}
				} else {
					// 创建新游戏
					if (327683 == result
							.getCode()) {
						// Scans every option and keeps the last Cancel and the last Create option.
						// The dialog buttons pass these to selectChannelConnectOption.
						ChannelConnectOption cancelOP = null;
						ChannelConnectOption createOP = null;
						final List<Session.ChannelConnectOption> list = new ArrayList<Session.ChannelConnectOption>();
						for (int i = 0; i < channelConnectOptionList.size(); ++i) {
							ChannelConnectOption option = channelConnectOptionList
									.get(i);
							if (option.getType() == Session.ChannelConnectOptionType.Cancel) {
								cancelOP = option;
								list.add(option);
							} else if (option.getType() == Session.ChannelConnectOptionType.CreateChannelConnection) {
								createOP = option;
								list.add(option);
							}
						}
						AlertDialog.Builder createBuilder = new AlertDialog.Builder(
								dwContext);
						if (Channel.Facebook == channel) {
							createBuilder.setMessage(FACEBOOK_CREATE_MESSAGE);
						} else {
							createBuilder.setMessage(GOOGLE_CREATE_MESSAGE);
						}
						final ChannelConnectOption createOP1 = createOP;
						final ChannelConnectOption cancelOP1 = cancelOP;
						createBuilder.setCancelable(false);
						createBuilder.setPositiveButton("Restart",
								new OnClickListener() {
									@Override
									public void onClick(
											final DialogInterface dialog,
											final int which) {
										dialog.dismiss();
										Session.SelectChannelConnectOptionListener createListener = new Session.SelectChannelConnectOptionListener() {
											@Override
											public void onSelect(
													final Result result) {

												if (result.isSuccess()) {
													checkPlayerId(result);
												} else {
													dwReLoginCallbackListener
															.onError(-1,
																	"error");
												}
											}
										};
										session.selectChannelConnectOption(
												createOP1, createListener);
									}
								});
						createBuilder.setNegativeButton("Cancel",
								new OnClickListener() {
									@Override
									public void onClick(
											final DialogInterface dialog,
											final int which) {
										dialog.dismiss();
										Session.SelectChannelConnectOptionListener cancelListener = new Session.SelectChannelConnectOptionListener() {
											@Override
											public void onSelect(
													final Result result) {
												if (result.isSuccess()) {
													dwReLoginCallbackListener
															.onError(
																	-1,
																	"cancel redisconnect success");
												} else {
													dwReLoginCallbackListener
															.onError(
																	-2,
																	"cancel  redisconnet error");
												}
											}
										};
										session.selectChannelConnectOption(
												cancelOP1, cancelListener);

									}
								});
						createBuilder.create().show();
						return;
					}
					// 加载已有游戏
					if (327682 == result
							.getCode()) {
						// Same scan as the create branch, but it keeps the Load option, and the
						// collected pair is also stored in optionList.
						ChannelConnectOption cancelOP = null;
						ChannelConnectOption usedOP = null;
						final List<Session.ChannelConnectOption> list = new ArrayList<Session.ChannelConnectOption>();
						for (int i = 0; i < channelConnectOptionList.size(); ++i) {
							ChannelConnectOption option = channelConnectOptionList
									.get(i);
							if (option.getType() == Session.ChannelConnectOptionType.Cancel) {
								cancelOP = option;
								list.add(option);
							} else if (option.getType() == Session.ChannelConnectOptionType.LoadChannelConnection) {
								usedOP = option;
								list.add(option);
							}
						}
						optionList = list;
						AlertDialog.Builder createBuilder = new AlertDialog.Builder(
								dwContext);
						if (Channel.Facebook == channel) {
							createBuilder.setMessage(FACEBOOK_LOAD_MESSAGE);
						} else {
							createBuilder.setMessage(GOOGLE_LOAD_MESSAGE);
						}
						final ChannelConnectOption cancelOP1 = cancelOP;
						final ChannelConnectOption usedOP1 = usedOP;
						createBuilder.setCancelable(false);
						createBuilder.setPositiveButton("Load",
								new OnClickListener() {
									@Override
									public void onClick(
											final DialogInterface dialog,
											final int which) {
										dialog.dismiss();
										Session.SelectChannelConnectOptionListener createListener = new Session.SelectChannelConnectOptionListener() {
											@Override
											public void onSelect(
													final Result result) {
												if (result.isSuccess()) {
													checkPlayerId(result);
												} else {
													dwReLoginCallbackListener
															.onError(-1,
																	"error");
												}
											}
										};
										session.selectChannelConnectOption(
												usedOP1, createListener);
									}
								});
						createBuilder.setNegativeButton("Cancel",
								new OnClickListener() {
									@Override
									public void onClick(
											final DialogInterface dialog,
											final int which) {
										dialog.dismiss();
										Session.SelectChannelConnectOptionListener cancelListener = new Session.SelectChannelConnectOptionListener() {
											@Override
											public void onSelect(
													final Result result) {
												if (result.isSuccess()) {
													dwReLoginCallbackListener
															.onError(
																	-1,
																	"cancel redisconnect success");
												} else {
													dwReLoginCallbackListener
															.onError(
																	-2,
																	"cancel redisconnect error");
												}
											}
										};
										session.selectChannelConnectOption(
												cancelOP1, cancelListener);

									}
								});
						AlertDialog dialog = createBuilder.create();
						dialog.show();
						return;
					}
					dwReLoginCallbackListener.onError(-3,
							"fail");

				}
			}
		};
		session.connectToChannel(channel, connectListener);
	}

	/**
	 * Callers reach this only after a successful selection. An unchanged player id reports -1, and
	 * any different id reports success so the game returns to its login screen.
	 */
	private void checkPlayerId(final Result result) {
		if (result.isSuccess()) {
			if (session.getPlayerID().equals(dwGetUserName(dwContext))) {
				dwReLoginCallbackListener.onError(
						-1, "id相同，无任何操作");
			} else if (!session.getPlayerID().equals(
					dwGetUserName(dwContext))) {
				dwReLoginCallbackListener
						.onSuccess(0, "relogin used player 返回到登录界面");
			}
		} else {
			dwReLoginCallbackListener.onError(-1,
					"error");
		}
	}

	/**
	 * Follows the connectReLogin dialog flow, but a successful connect or accepted Restart or Load
	 * continues into doLogin. The login listener receives cancels and errors, and any unlisted
	 * failure code reports -6.
	 */
	private void connectToChannel(final Channel channel) {
		Session.ConnectToChannelListener channelLoginListener = new Session.ConnectToChannelListener() {
			@Override
			public void onConnect(final Result result,
					final List<Session.ChannelConnectOption> channelConnectOptionList) {
				if (result.isSuccess()) {
					doLogin();
				} else {
					// 创建新游戏
					if (327683 == result
							.getCode()) {
						// Keeps the last Cancel and Create options found. The final locals let the
						// button listeners capture them.
						ChannelConnectOption cancelOP = null;
						ChannelConnectOption createOP = null;
						final List<Session.ChannelConnectOption> list = new ArrayList<Session.ChannelConnectOption>();
						for (int i = 0; i < channelConnectOptionList.size(); ++i) {
							ChannelConnectOption option = channelConnectOptionList
									.get(i);
							if (option.getType() == Session.ChannelConnectOptionType.Cancel) {
								cancelOP = option;
								list.add(option);
							} else if (option.getType() == Session.ChannelConnectOptionType.CreateChannelConnection) {
								createOP = option;
								list.add(option);
							}
						}

						final ChannelConnectOption cancelOP1 = cancelOP;
						final ChannelConnectOption createOP1 = createOP;
						AlertDialog.Builder createBuilder = new AlertDialog.Builder(
								dwContext);
						createBuilder.setCancelable(false);

						if (Channel.Facebook == channel) {
							createBuilder.setMessage(FACEBOOK_CREATE_MESSAGE);
						} else {
							createBuilder.setMessage(GOOGLE_CREATE_MESSAGE);
						}
						createBuilder.setNegativeButton("Cancel",
								new OnClickListener() {
									@Override
									public void onClick(
											final DialogInterface dialog,
											final int which) {
										dialog.dismiss();
										Session.SelectChannelConnectOptionListener cancelListener = new Session.SelectChannelConnectOptionListener() {
											@Override
											public void onSelect(
													final Result result) {
												if (result.isSuccess()) {
													dwLoginCallbackListener
															.onError(
																	-1,
																	"cancel succes");
												} else {
													dwLoginCallbackListener
															.onError(
																	-2,
																	"cancel error");
												}
											}
										};
										session.selectChannelConnectOption(
												cancelOP1, cancelListener);

									}
								});
						createBuilder.setPositiveButton("Restart",
								new OnClickListener() {
									@Override
									public void onClick(
											final DialogInterface dialog,
											final int which) {
										dialog.dismiss();
										Session.SelectChannelConnectOptionListener createListener = new Session.SelectChannelConnectOptionListener() {
											@Override
											public void onSelect(
													final Result result) {
												if (result.isSuccess()) {
													doLogin();
												} else {
													dwLoginCallbackListener
															.onError(
																	-1,
																	"error");
												}
											}
										};
										session.selectChannelConnectOption(
												createOP1, createListener);

									}
								});
						createBuilder.create().show();
						return;
					}
					// 加载已有游戏
					if (327682 == result
							.getCode()) {
						// Keeps the last Cancel and Load options and stores the pair in optionList
						// before the dialog opens.
						ChannelConnectOption cancelOP = null;
						ChannelConnectOption usedOP = null;
						final List<Session.ChannelConnectOption> list = new ArrayList<Session.ChannelConnectOption>();
						for (int i = 0; i < channelConnectOptionList.size(); ++i) {
							ChannelConnectOption option = channelConnectOptionList
									.get(i);
							if (option.getType() == Session.ChannelConnectOptionType.Cancel) {
								cancelOP = option;
								list.add(option);
							} else if (option.getType() == Session.ChannelConnectOptionType.LoadChannelConnection) {
								usedOP = option;
								list.add(option);
							}
						}
						optionList = list;
						final ChannelConnectOption cancelOP1 = cancelOP;
						final ChannelConnectOption usedOP1 = usedOP;
						AlertDialog.Builder createBuilder = new AlertDialog.Builder(
								dwContext);
						createBuilder.setCancelable(false);
						if (Channel.Facebook == channel) {
							createBuilder.setMessage(FACEBOOK_LOAD_MESSAGE);
						} else {
							createBuilder.setMessage(GOOGLE_LOAD_MESSAGE);
						}
						createBuilder.setNegativeButton("Cancel",
								new OnClickListener() {
									@Override
									public void onClick(
											final DialogInterface dialog,
											final int which) {
										dialog.dismiss();
										Session.SelectChannelConnectOptionListener cancelListener = new Session.SelectChannelConnectOptionListener() {
											@Override
											public void onSelect(
													final Result result) {
												if (result.isSuccess()) {
													dwLoginCallbackListener
															.onError(
																	-1,
																	"cancel success");
												} else {
													dwLoginCallbackListener
															.onError(
																	-2,
																	"cancel error");
												}
											}
										};
										session.selectChannelConnectOption(
												cancelOP1, cancelListener);
									}
								});
						createBuilder.setPositiveButton("Load",
								new OnClickListener() {
									@Override
									public void onClick(
											final DialogInterface dialog,
											final int which) {
										dialog.dismiss();
										Session.SelectChannelConnectOptionListener createListener = new Session.SelectChannelConnectOptionListener() {
											@Override
											public void onSelect(
													final Result result) {
												if (result.isSuccess()) {
													doLogin();
												} else {
													dwLoginCallbackListener
															.onError(
																	-1,
																	"login used load error");
												}
											}
										};

										session.selectChannelConnectOption(
												usedOP1, createListener);
									}
								});
						createBuilder.create().show();
						return;
					}
					dwLoginCallbackListener.onError(-6,
							"login error");
				}
			}
		};
		session.connectToChannel(channel, channelLoginListener);
	}

	/**
	 * Reads the player id and game token on the calling thread. Only the HTTP login runs on the
	 * worker, which posts message 1. An exception here, such as a null session, reports -1 at
	 * once.
	 */
	private void doLogin() {
		try {
			final String userId = session.getPlayerID();
			final String userToken = session.getGameToken();
			new Thread(new Runnable() {
				@Override
				public void run() {
					DwUserLoginResult userRe = getUserLogin(dwContext, userId,
							userToken, 0);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = userRe;
					mListHander.sendMessage(msg);
				}
			}).start();
		} catch (Exception e) {
			dwLoginCallbackListener.onError(-1, "login error");
			e.printStackTrace();
		}
	}

	/**
	 * 邀请好友
	 * 
	 * @param mContext
	 * @param mCallbackListener
	 */
	public void dwInviteFriends(final Context mContext,
			final DwCallbackListener.InviteFriendsCallbackListener mCallbackListener) {
		// Runs without an init check, and success reports code 1. The invitee id list from the
		// library is not passed on.
		this.dwContext = mContext;
		dwInviteFriendsCallbackListener = mCallbackListener;
		Facebook.inviteFriends("Invite", "play game",
				new InviteFriendsListener() {
					@Override
					public void onInvite(Result result,
							List<String> inviteeFacebookIDList) {
						if (result.isSuccess()) {
							dwInviteFriendsCallbackListener.onSuccess(
									1, "success");
						} else {
							dwInviteFriendsCallbackListener
									.onError(-1, "fail:"
											+ result.getMessage());
						}
					}
				});
	}

	/**
	 * fackbook 更新信息
	 * 
	 */

	public void dwFbPostFeed(final Context context, final String message,
			final String name, final String picture, final String link,
			final String caption, final String description) {
		// Outcome is shown only as a toast using dwContext, and no listener is called.
		this.dwContext = context;
		Facebook.postStatusUpdate(message, name, picture, link, caption,
				description, new PostStatusUpdateListener() {
					@Override
					public void onPost(Result result) {
						if (result.isSuccess()) {
							Toast.makeText(dwContext, "success",
									2).show();
						} else {
							Toast.makeText(dwContext, "failed",
									2).show();
						}
					}
				});
	}

	/**
	 * 获取邀请者信息
	 * 
	 * @param context
	 */

	public void dwFbRequestInviters(final Context context) {
		// Each inviter profile is written only to the debug log, so nothing is visible unless
		// debug mode is on.
		this.dwContext = context;
		Facebook.requestInviters(new RequestInvitersListener() {
			@Override
			public void onReceived(Result result,
					List<FacebookProfile> inviterFacebookProfileList) {
				if (result.isSuccess()) {
					for (FacebookProfile profile : inviterFacebookProfileList) {
						String playerId = profile.getPlayerID();
						String fbId = profile.getFacebookID();
						String name = profile.getName();
						String imgUrl = profile.getProfileImageURL();
						String imgNailUrl = profile.getProfileThumbnailImageURL();
						addLog("facebook--playerId--" + playerId + ";fbId--"
								+ fbId + ";imgUrl--" + imgUrl + ";name--" + name
								+ ";imgNailUrl--" + imgNailUrl);
					}

				} else {
					addLog("facebook" + result.toString());
				}
			}
		});
	}

	/**
	 * 删除请求者
	 * 
	 * @param context
	 */

	public void dwFbDeleteInviters(final Context context,
			final String playerId) {
		// Wraps the single player id in a list for the library call, and the result appears as a
		// debug log plus a toast on success.
		this.dwContext = context;
		List<String> inviterPlayerIDList = new ArrayList<String>();
		inviterPlayerIDList.add(playerId);
		Facebook.deleteInviters(inviterPlayerIDList,
				new DeleteInvitersListener() {

					@Override
					public void onDelete(Result result) {
						if (result.isSuccess()) {
							addLog("删除邀请者成功");
							Toast.makeText(dwContext, "success",
									Toast.LENGTH_LONG).show();
						} else {
							addLog("删除邀请者失败");
						}
					}
				});

	}

	/**
	 * 获取好友
	 * 
	 * @param mContext
	 * @param mCallbackListener
	 */
	public void dwFriends(final Context mContext,
			final DwCallbackListener.FriendsCallbackListener mCallbackListener) {
		// Joins the friends' player ids with commas, so three friends give "a,b,c". With zero
		// friends (a null list counts as zero) it reports JSON with empty arrays at once.
		// Otherwise the server lookup runs in getServiceFriends.
		this.dwContext = mContext;
		dwFriendsCallbackListener = mCallbackListener;
		if (dwCheckInit()) {
			Facebook.requestFriends(new RequestFriendsListener() {
				@Override
				public void onReceived(Result result,
						List<FacebookProfile> facebookProfileList) {
					if (result.isSuccess()) {
						int count = 0;
						if (facebookProfileList == null) {
							count = 0;
						} else {
							count = facebookProfileList.size();
						}
						if (count != 0) {
							String pid = null;
							StringBuilder uids = new StringBuilder();
							for (int i = 0; i < count; i++) {
								pid = facebookProfileList.get(i).getPlayerID();
								uids.append(pid);
								if (count - i > 1) {
									uids.append(",");
								}
							}
							getServiceFriends(dwContext, uids.toString(),
									facebookProfileList);
						} else {
							StringBuffer str = new StringBuffer();
							str.append("{\"status\":\"0\",");
							str.append("\"friends_count\":\""
									+ count
									+ "\",\"friends_info\":[],");
							str.append("\"app_friends_info\":[");
							str.append("]}");
							dwFriendsCallbackListener.onSuccess(str
									.toString());
						}
					} else {
						dwFriendsCallbackListener.onError(-1,
								"get friends list failed");
					}
				}
			});
		}
	}

	private void getServiceFriends(final Context ctx, final String uids,
			final List<FacebookProfile> list) {
		// doInBackground runs the HTTP lookup on a background thread, and onPostExecute delivers
		// the result on the main thread. A null result reports an error.
		new AsyncTask<Object, Void, String>() {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result != null) {
					dwFriendsCallbackListener.onSuccess(result);
				} else {
					dwFriendsCallbackListener.onError(-1,
							"friends list is null");
				}
			}

			@Override
			protected String doInBackground(Object... params) {
				return getUserFriends((Context) params[0], (String) params[1],
						(List<FacebookProfile>) params[2]);
			}
		}.execute(ctx, uids, list);
	}

	/**
	 * Expects a JSON array of objects with user_id and account_id and matches each to a profile by
	 * player id. friends_count is the total friend list size, so for 3 friends of whom 2 match it
	 * is "3" with two entries. friends_info stays empty. A comma goes in only when the text ends
	 * with "}", so the first entry after "[" gets none. A JSONException returns null.
	 */
	private String getUserFriends(final Context ctx, String uids,
			final List<FacebookProfile> list) {
		String friendsJson = null;
		if (!TextUtils.isEmpty(uids)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("app", "platssdk.getaccountids");
			params.put("plat_uids", uids);
			String re = Tools.HttpPost(dwAppInfo.dwApiUrl, params, "utf-8",
					getOLHeader(ctx));
			android.util.Log.v("INFO", "friends--list" + re);
			if (!TextUtils.isEmpty(re)) {
				try {
					StringBuilder ss = new StringBuilder();
					ss.append("{\"status\":\"0\",");
					ss.append("\"friends_count\":\"" + list.size()
							+ "\",\"friends_info\":[],");
					ss.append("\"app_friends_info\":[");
					re = Tools.JSONBOMClear(re);
					JSONArray array = new JSONArray(re);
					for (int i = 0; i < array.length(); i++) {
						String s = "";
						String aid = "";
						s = array.getJSONObject(i).getString("user_id");
						aid = array.getJSONObject(i).getString("account_id");
						for (int t = 0; t < list.size(); t++) {
							if (s.equals(list.get(t).getPlayerID())) {
								if (ss.charAt(ss.length() - 1) == '}') {
									ss.append(",");
								}
								ss.append("{");
								String account_id = aid;
								String user_id = list.get(t).getPlayerID();
								String nickname = list.get(t).getName();
								String image_url = list.get(t)
										.getProfileImageURL();
								String im_key = list.get(t).getFacebookID();
								ss.append("\"account_id\":\"" + account_id
										+ "\"" + ",");
								ss.append("\"user_id\":\"" + user_id + "\""
										+ ",");
								ss.append("\"nickname\":\"" + nickname + "\""
										+ ",");
								ss.append("\"image_url\":\"" + image_url + "\""
										+ ",");
								ss.append("\"im_key\":\"" + im_key + "\"");
								ss.append("}");
								break;
							}
						}
					}
					ss.append("]}");
					friendsJson = ss.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return friendsJson;
	}

	/**
	 * 获取自己信息
	 * 
	 * @param context
	 */
	public void dwFbGetMyProfile(Context context) {
		// Shows profile fields in a long toast and in the debug log; nothing is returned to the
		// caller.
		this.dwContext = context;
		Facebook.requestMyProfile(new RequestMyProfileListener() {
			@Override
			public void onReceived(Result result, FacebookProfile profile) {
				if (result.isSuccess()) {
					String playerId = profile.getPlayerID();
					String facebookId = profile.getFacebookID();
					String imgUrl = profile.getProfileImageURL();
					String name = profile.getName();
					String imgNailUrl = profile.getProfileThumbnailImageURL();
					Toast.makeText(dwContext, "playerId--" + playerId
							+ ";fbId--" + facebookId + ";imgUrl--" + imgUrl
							+ ";name--" + name + ";imgNailUrl--" + imgNailUrl,
							Toast.LENGTH_LONG).show();
					addLog("netinitplayerId--" + playerId + ";fbId--"
							+ facebookId + ";imgUrl--" + imgUrl + ";name--"
							+ name + ";imgNailUrl--" + imgNailUrl);
				} else {
					addLog("information--fail");
					Toast.makeText(dwContext, "failed", Toast.LENGTH_LONG)
							.show();
				}

			}
		});
	}

	/**
	 * 上传图片到个人
	 * 
	 * @param context
	 * @param message
	 * @param Id
	 */
	public void dwFbPostPhoto(final Context context, final String message,
			final int Id) {
		// Decodes the drawable resource with the given id into a Bitmap from the current context's
		// resources before posting it; the outcome appears only as a toast and debug log.
		this.dwContext = context;
		Bitmap image = BitmapFactory.decodeResource(dwContext.getResources(),
				Id);
		Facebook.postPhoto(message, image, new PostPhotoListener() {

			@Override
			public void onPost(Result result) {
				if (result.isSuccess()) {
					Toast.makeText(dwContext, "success", 2)
							.show();
					addLog("上传成功");
				} else {
					Toast.makeText(dwContext, "failed", 2)
							.show();
					addLog("上传失败");
				}
			}
		});
	}

	/**
	 * Stores the server id for later reward checks, and all view events are ignored.
	 */
	public void dwShowNoticeView(final Context context, String serverId,
			int noticeCommunityType) {
		this.dwContext = context;
		rewardedServerId = serverId;
		UiView.showNoticeView(noticeCommunityType, new ShowViewListener() {

			@Override
			public void onRewarded() {
			}

			@Override
			public void onOpened() {
			}

			@Override
			public void onFailed() {
			}

			@Override
			public void onClosed() {
			}
		});
	}

	/**
	 * Forwards each of the four view events to the promotion listener stored in the static field.
	 */
	public void dwShowPromotionView(
			final Context context,
			final DwCallbackListener.PromotionCallbackListener mCallbackListener,
			final String serverId, final int PromotionPage) {
		this.dwContext = context;
		rewardedServerId = serverId;
		dwPromotionCallbackListener = mCallbackListener;
		UiView.showPromotionView(PromotionPage, new ShowViewListener() {

			@Override
			public void onRewarded() {
				dwPromotionCallbackListener.onRewarded();
			}

			@Override
			public void onOpened() {
				dwPromotionCallbackListener.onOpened();
			}

			@Override
			public void onFailed() {
				dwPromotionCallbackListener.onFailed();
			}

			@Override
			public void onClosed() {
				dwPromotionCallbackListener.onClosed();
			}
		});
	}

	/**
	 * A reward event asks the server for rewards with type "RM" and isRemain true, so the reply
	 * goes through case 103. It is consumed or logged, and no listener hears it.
	 */
	public void dwShowCouponView(final Context context, final String serverId) {
		this.dwContext = context;
		rewardedServerId = serverId;
		if (!dwCheckInit()) {
			return;
		}
		UiView.showCouponView(new ShowViewListener() {

			@Override
			public void onRewarded() {
				ravenVerify(dwContext, "", "RM", true);
			}

			@Override
			public void onOpened() {
			}

			@Override
			public void onFailed() {
			}

			@Override
			public void onClosed() {
			}
		});
	}

	/**
	 * Only records the server id and opens the view, ignoring every event.
	 */
	public void dwShowCustomerSupportView(final Context context,
			final String serverId, CustomerSupportPage customerSupportPage) {
		this.dwContext = context;
		rewardedServerId = serverId;
		UiView.showCustomerSupportView(customerSupportPage,
				new ShowViewListener() {
					@Override
					public void onRewarded() {
					}

					@Override
					public void onOpened() {
					}

					@Override
					public void onFailed() {
					}

					@Override
					public void onClosed() {
					}
				});
	}

	/**
	 * Same reward path as the coupon view, but without the init check.
	 */
	public void dwShowGameReviewView(final Context context,
			final String serverId) {
		this.dwContext = context;
		rewardedServerId = serverId;

		UiView.showGameReviewView(new ShowViewListener() {

			@Override
			public void onRewarded() {
				ravenVerify(dwContext, "", "RM", true);
			}

			@Override
			public void onOpened() {
			}

			@Override
			public void onFailed() {
			}

			@Override
			public void onClosed() {
			}
		});
	}

	/**
	 * Requests rewards for the given server immediately, with the same RM path and case 103
	 * handling as the views above.
	 */
	public void dwRequestReward(final Context context, final String serverId) {
		this.dwContext = context;
		rewardedServerId = serverId;
		ravenVerify(dwContext, "", "RM", true);
	}

	/**
	 * IAP初始化回调
	 */
	private OnInitializeListener initializeListener = new OnInitializeListener() {

		// On success it fetches unfinished transactions and starts the new purchase right away.
		// Both calls are asynchronous, with no ordering between them. On failure the library
		// message is reported as -103.
		@Override
		public void onInitialize(IAPResult result) {
			addLog("onInitialize: " + result.getResponse());
			addLog("message: " + result.getMessage());

			if (result.isSuccess()) {
				addLog("IAP.initialize success!");
				IAP.getRemainTransactions(dwContext, remainListener);
				zalvovanPayment();
			} else {
				addLog("IAP.initialize failure!");
				dwPayCallbackListener.onError(-103,
						result.getMessage());
			}
		}
	};

	/**
	 * 购买结果回调
	 */
	private OnPurchaseListener purchaseListener = new OnPurchaseListener() {

		// Records the purchase under its transaction id before verification, because case 3 looks
		// approved ids up in mapPurchase. A failed result or null purchase reports -106.
		@Override
		public void onPurchase(IAPResult result, Purchase purchase) {
			System.out.println("onPurchase: " + result.getResponse());
			System.out.println("message: " + result.getMessage());

			if (result.isSuccess() && purchase != null) {
				String curtid = String.valueOf(purchase.getTransactionId());
				mapPurchase.put(curtid, purchase);
				// 服务器验证
				ravenVerify(dwContext, purchase.toJSONString(), "PU", false);
			} else {
				addLog("fail: OnPurchaseListener.purchase is null");
				dwPayCallbackListener.onError(-106,
						"fail: purchase is null");
			}
		}
	};

	/**
	 * Joins the purchases' JSON with commas and no enclosing brackets, records each in mapPurchase
	 * and sends them for PU verification with isRemain true. It also passes the whole list to
	 * IAP.consumeItems without waiting for the verify reply. An empty list sends nothing.
	 */
	private OnGetRemainTransactionsListener remainListener = new OnGetRemainTransactionsListener() {
		@Override
		public void onGetRemainTransactions(IAPResult result,
				List<Purchase> purchases) {
			addLog("onGetRemainTransactions: " + result.getResponse());
			addLog("message: " + result.getMessage());
			if (purchases != null) {
				addLog("GetRemainTransactions purchases size:"
						+ purchases.size());
				int i = 0;
				Purchase purchase = null;
				StringBuilder sb = new StringBuilder();
				for (i = 0; i < purchases.size(); i++) {
					purchase = purchases.get(i);
					if (i > 0) {
						sb.append(",");
					}
					sb.append(purchase.toJSONString());
					String curtid = String
							.valueOf(purchase.getTransactionId());
					mapPurchase.put(curtid, purchase);
				}
				if (sb.toString().length() > 0) {
					ravenVerify(dwContext, sb.toString(), "PU", true);
					IAP.consumeItems(dwContext, purchases, consumeListener);
				}
			} else {
				addLog("GetRemainTransactions is null");
			}
		}
	};

	/**
	 * Only prints the consume result; no listener or map changes here.
	 */
	private OnConsumeItemsListener consumeListener = new OnConsumeItemsListener() {

		@Override
		public void onConsumeItems(IAPResult result) {
			System.out.println("onConsumeItems: " + result.getResponse());
			System.out.println("message: " + result.getMessage());
		}
	};

	/**
	 * 游戏内推送
	 * 
	 * @param mContext
	 * @param message
	 *            发送消息内容
	 * @param userNameList
	 *            玩家账号
	 * @param mCallbackListener
	 *            回调
	 */

	public void dwSendPush(
			final Context mContext,
			final String message,
			final List<String> userNameList,
			final DwCallbackListener.SendPushCallbackListener mCallbackListener) {
		// With a null or empty recipient list and a live session, the stored player id is added.
		// An empty list passed in is itself modified, and a null list is replaced by a new one.
		// Success reports 1 and failure -1.
		this.dwContext = mContext;
		dwSendPushCallbackListener = mCallbackListener;
		List<String> playerIDList = userNameList;
		if ((playerIDList == null || playerIDList.size() <= 0)
				&& session != null) {
			if (playerIDList == null) {
				playerIDList = new ArrayList<String>();
			}
			playerIDList.add(dwGetUserName(dwContext));
		}
		Push.SendPushNotificationListener sendPushNotificationListener = new Push.SendPushNotificationListener() {
			@Override
			public void onSend(Result result) {
				if (result.isSuccess()) {
					dwSendPushCallbackListener.onSuccess(
							1, "发送成功");
				} else {
					dwSendPushCallbackListener.onError(-1,
							"发送失败");
				}
			}
		};

		Push.sendPushNotification(message, playerIDList,
				sendPushNotificationListener);
	}

	/**
	 * 游戏内推送设置
	 * 
	 * @param mContext
	 * @param whetherReceivePush
	 * @param mCallbackListener
	 */
	public void dwSetPushConfig(
			final Context mContext,
			final boolean whetherReceivePush,
			final DwCallbackListener.SetPushConfigCallbackListener mCallbackListener) {
		// Passes the flag straight to the library and reports 0 on success or -1 on failure.
		this.dwContext = mContext;
		dwSetPushConfigCallbackListener = mCallbackListener;
		Push.setUsePushNotification(whetherReceivePush,
				new SetUsePushNotificationListener() {
					@Override
					public void onSet(Result result) {
						if (result.isSuccess()) {
							dwSetPushConfigCallbackListener.onSuccess(0,
									"success");
						} else {
							dwSetPushConfigCallbackListener.onError(-1,
									"failed");
						}
					}
				});

	}

	/**
	 * 获取游戏内推送配置
	 * 
	 * @param mContext
	 * @param mCallbackListener
	 */

	public void dwGetPushConfig(
			final Context mContext,
			final DwCallbackListener.GetPushConfigCallbackListener mCallbackListener) {
		// Success passes the library's boolean through with code 0, and failure reports -1.
		this.dwContext = mContext;
		dwGetPushConfigCallbackListener = mCallbackListener;
		Push.getUsePushNotification(new GetUsePushNotificationListener() {
			@Override
			public void onGet(Result result, boolean isUse) {
				if (result.isSuccess()) {
					dwGetPushConfigCallbackListener.onSuccess(
							0, isUse);
				} else {
					dwGetPushConfigCallbackListener.onError(-1,
							"获取失败");
				}
			}
		});
	}

	/**
	 * 游戏成就
	 * 
	 * @param mContext
	 * @param level
	 *            等级
	 * @param mCallbackListener
	 *            回调接口
	 */
	public void dwAchievement(
			final Context mContext,
			final String level,
			final DwCallbackListener.AchievementCallbackListener mCallbackListener) {
		// A failed init check returns without calling the listener. Otherwise the server call runs
		// on a worker thread and its reply arrives as message 6.
		this.dwContext = mContext;
		dwAchievementCallbackListener = mCallbackListener;
		if (!dwCheckInit()) {
			return;
		}
		kakaoAchievement(mContext, level);
	}

	/**
	 * Posts the raw server reply as message 6, whose case parses it.
	 */
	private void kakaoAchievement(final Context ctx, final String level) {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String re = servAchievement(ctx, level);
					Message msg = new Message();
					msg.what = 6;
					msg.obj = re;
					mListHander.sendMessage(msg);
				}
			}).start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sends the stored player id, the zone and the level string, and returns the raw reply, which
	 * case 6 parses.
	 */
	private String servAchievement(final Context mContext, String level) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app", "platssdk.achievement");
		params.put("uname", dwGetUserName(mContext));
		params.put("environment", zone);
		params.put("lv", level);
		String re = Tools.HttpPost(dwAppInfo.dwApiUrl, params, "utf-8",
				getOLHeader(mContext));
		addLog("servAchievement:" + re);
		return re;
	}

	/**
	 * 显示退出界面
	 * 
	 * @param url
	 */
	public void onBackPressed(String url) {
		// Passes the given url straight to the library's exit view.
		UiView.showExitView(url);
	}

	/**
	 * The lifecycle forwarders do nothing until initSDK has created a session.
	 */
	public void onResume() {
		if (session != null) {
			session.onResume();
		}
	}

	public void onPause() {
		if (session != null) {
			session.onPause();
		}
	}

	public void onStop() {
		if (session != null) {
			session.onStop();
		}
	}
}
