package net.zalvovan.m.billing.raven.refer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.factory.IAPFactory;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.listener.OnSuggestListener;
import net.zalvovan.m.billing.raven.sku.SkuManager;

public class IAP {
	private static final String VERSION = "4.0.0";
	/**
	 * Caches one IIAP per store type so repeated createIAP calls return the same implementation
	 * object.
	 */
	private static final HashMap<StoreType, IIAP> iapFactory = new HashMap<StoreType, IIAP>();
	private static String skuZone = null;
	private static boolean isDebuggable = false;
	private static StringBuffer logString = new StringBuffer();

	final static Object lock = new Object();
	/**
	 * Single shared instance created lazily by get(); all static entry points work on it.
	 */
	static IAP theInstance = null;

	private IIAP iap = null;
	private SkuManager sku = null;
	private StoreType type = null;
	private OnInitializeListener initializeListener = null;
	private OnPurchaseListener purchaseListener = null;
	private OnGetRemainTransactionsListener getRemainTransactionListener = null;
	private OnConsumeItemsListener consumeListener = null;
	private OnSkuListener skuListener = null;
	private OnSuggestListener suggestListener = null;

	/**
	 * IAP SDK 의 버전을 가져옴
	 * 
	 * @return IAP SDK 의 버전
	 */
	public static String getVersion() {
		return VERSION;
	}

	/**
	 * StoreType 에 따른 IAP SDK 의 버전을 가져옴
	 * 
	 * @param type 
	 * StoreType
	 * 
	 * @return IAP SDK 의 버전
	 */
	public static String getVersion(StoreType type) {
		return type.getVersion();
	}

	/**
	 * debug 모드에서 로그를 출력
	 * 
	 * @param TAG - 로그 태그
	 * 
	 * @param message - 로그 메시지
	 * 		- 파라메터 및 결과 로그 출력 
	 */
	public static void logIAP(String TAG, String message) {
		if (isDebuggable) {
			Log.i(TAG, message);
			// The log buffer grows without limit while debugging is on; getLog returns everything
			// appended since startup.
			logString.append("[" + TAG + "] " + message);
			logString.append("\n");
		}
	}

	/**
	 * debug 모드에서 로그 값을 반환
	 * 
	 * 
	 * @return debug 모드에서 저장된 로그 값 
	 */
	public static String getLog() {
		return logString.toString();
	}

	public static boolean getDebuggable()
	{
		return isDebuggable;
	}

	public static void setSkuZone(String zone) {
		skuZone = zone;
	}

	/**
	 * ZoneName을 반환
	 * 
	 * @return ZoneName
	 */
	public static String getSkuZone() {
		return skuZone;
	}

	/**
	 * IIAP instance를 생성
	 * 
	 * @param type - StoreType
	 * @param isDebug - debug 여부
	 * 
	 * @return IAP 객체 생성 성공 여부 
	 */
	public static boolean createIAP(StoreType type, boolean isDebug) {
		boolean result = false;
		// The debug flag is set even when creating the store fails, and it governs logIAP for all
		// classes.
		isDebuggable = isDebug;

		IAP permanency = get();
		if (permanency != null) {
			permanency.type = type;
			permanency.iap = getFactory(type);
			if (permanency.iap != null) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * IIAP instance를 생성
	 * 
	 * @param type - 스토어 정보
	 * @param isDebug - debug 여부
	 * 
	 * @return IAP 객체 생성 성공 여부 
	 */
	public static boolean createIAP(String type, boolean isDebug) {
		StoreType storeType = StoreType.getType(type);
		boolean result = false;

		if (storeType == null) {
			result = false;
		} else {
			result = createIAP(storeType, isDebug);
		}

		return result;
	}

	/**
	 * StoreType을 반환
	 * 
	 * @return StoreType
	 */
	public static String getStoreType() {
		IAP permanency = get();
		// Returns null until createIAP has succeeded.
		return permanency.iap == null ? null : permanency.type.getType();
	}

	/**
	 * 상품 정보 수신 서비스 시작 및 설정 정보 수신
	 * @param activity
	 * @param storeType StoreType
	 * @param inAppId Asset Code
	 */
	@Deprecated
	public static void startupSkuService(Activity activity, StoreType storeType, String inAppId) {
		IAP permanency = get();
		if (permanency.sku == null) {
			permanency.sku = new SkuManager(activity);
		}
		permanency.sku.serviceSkuList(activity, storeType.getType(), inAppId);
	}

	/**
	 * 초기화 요청
	 * 
	 * @param context
	 * @param applicationId Application ID
	 * @param initializeListener 
	 */
	@Deprecated
	public static void initialize(Context context, String applicationId, OnInitializeListener initializeListener) {
		IAP permanency = get();
		permanency.initializeListener = initializeListener;
		// These entry points throw NullPointerException if createIAP has not succeeded first,
		// because iap is still null.
		permanency.iap.initialize(context, applicationId, initializeListener);
	}

	/**
	 * 구매 요청
	 * @param activity
	 * @param productInfo - 상품 정보
	 * @param transactionId TID
	 * @param purchaseListener 
	 */
	@Deprecated
	public static void purchase(Activity activity, String productInfo, long transactionId, OnPurchaseListener purchaseListener) {
		IAP permanency = get();
		// The listener is stored so that implementations can report later through the static
		// onPurchase callback; a new purchase replaces the earlier listener.
		permanency.purchaseListener = purchaseListener;
		permanency.iap.purchase(activity, productInfo, transactionId, purchaseListener);
	}

	/**
	 * 요청 - 소진 Item 정보
	 * 
	 * @param context 
	 * @param purchaseList Purchase List
	 * @param consumeListener 
	 */
	@Deprecated
	public static void consumeItems(Context context, List<Purchase> purchaseList, OnConsumeItemsListener consumeListener) {
		IAP permanency = get();
		permanency.consumeListener = consumeListener;
		permanency.iap.consumeItems(context, purchaseList, consumeListener);
	}

	/**
	 * 판매 중인 상품 리스트 요청
	 * 
	 * @param context 
	 * @param productInfo 상품 정보
	 * @param skuListener
	 */
	@Deprecated
	public static void skuList(Context context, String productInfo, OnSkuListener skuListener) {
		IAP permanency = get();
		permanency.skuListener = skuListener;
		if (permanency.sku == null) {
			permanency.sku = new SkuManager(context);
		}
		permanency.sku.querySkuList(false, productInfo, skuListener);
	}

	/**
	 * 남아있는 미 처리된 트랜잭션 조회 요청
	 * 
	 * @param context 
	 * @param remainTransactionsListener
	 */
	public static void getRemainTransactions(Context context, OnGetRemainTransactionsListener remainTransactionsListener) {
		IAP permanency = get();
		permanency.getRemainTransactionListener = remainTransactionsListener;
		permanency.iap.getRemainTransactions(context, remainTransactionsListener);
	}

	public static void purchase(Activity activity, PurchaseData productInfo, OnPurchaseListener purchaseListener) {
		IAP permanency = get();
		permanency.purchaseListener = purchaseListener;
		permanency.iap.purchase(activity, productInfo.toJSONString(), productInfo.getTransactionId(), purchaseListener);
	}

	public static void consumeItems(Context context, ConsumeData consumeData, OnConsumeItemsListener consumeListener) {
		IAP permanency = get();
		permanency.consumeListener = consumeListener;
		permanency.iap.consumeItems(context, consumeData.getConsumeData(), consumeListener);
	}

	public static void skuList(Context context, SkuData skuData, OnSkuListener skuListener) {
		IAP permanency = get();
		permanency.skuListener = skuListener;
		if (permanency.sku == null) {
			permanency.sku = new SkuManager(context);
		}
		permanency.sku.querySkuList(false, skuData.toJSONString(), skuListener);
	}

	/**
	 * 초기화 처리 결과 반환
	 * 
	 * @param result IAPResult - 에러 코드 표 참조
	 */
	public static void onInitialize(IAPResult result) {
		IAP permanency = get();
		permanency.initializeListener.onInitialize(result);
	}

	/**
	 * 구매 처리 결과 반환
	 * 
	 * @param result IAPResult - 에러 코드 표 참조
	 * @param purchaseData 구매 정보
	 */
	public static void onPurchase(IAPResult result, Purchase purchaseData) {
		IAP permanency = get();
		// Throws NullPointerException if no purchase listener was registered before an
		// implementation reports a result.
		permanency.purchaseListener.onPurchase(result, purchaseData);
	}

	/**
	 * 미 처리 트랜잭션 조회 결과 반환
	 * 
	 * @param result IAPResult - 에러 코드 표 참조
	 * @param transactions 트랜잭션 정보 List
	 */
	public static void onGetRemainTransactions(IAPResult result, List<Purchase> transactions) {
		IAP permanency = get();
		permanency.getRemainTransactionListener.onGetRemainTransactions(result, transactions);
	}

	/**
	 * 소진 처리 결과 반환
	 * 
	 * @param result IAPResult - 에러 코드 표 참조
	 */
	public static void onConsumeItems(IAPResult result) {
		IAP permanency = get();
		permanency.consumeListener.onConsumeItems(result);
	}

	/**
	 * 판매 상품 리스트 처리 결과 반환
	 * 
	 * @param result IAPResult - 에러 코드 표 참조
	 * @param skuList 판매중인 상품 정보 List
	 */
	public static void onSkuList(IAPResult result, List<IAPSku> skuList) {
		IAP permanency = get();
		permanency.skuListener.onSkuList(result, skuList);
	}

	private static IIAP getFactory(StoreType storeType) {
		IIAP factory = null;

		// A null returned by the factory is cached too, so later calls for that type return null
		// without retrying.
		if (iapFactory.containsKey(storeType)) {
			factory = iapFactory.get(storeType);
		} else {
			factory = IAPFactory.create(storeType);
			iapFactory.put(storeType, factory);
		}

		return factory;
	}

	private static IAP get() {
		// Only creation is synchronized; once set, the instance is returned without taking the
		// lock.
		synchronized (lock) {
			if (theInstance == null) {
				theInstance = new IAP();
			}
		}
		return theInstance;
	}
}
