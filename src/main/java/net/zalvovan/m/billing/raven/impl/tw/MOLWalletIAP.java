/*
 * Runs a MOL wallet purchase as a store backend for IAP, acting both as the IIAP object and as the
 * Activity that carries out the payment. The public purchase(activity, productInfo, transactionId,
 * listener) checks its input and starts this class as an Activity with the extras "appid",
 * "transactionId" and "itemInfo". The Activity is a new instance, so onCreate reads its state from
 * those extras and not from fields set by initialize. It calls walletPay, and on success
 * paymentQuery. It checks the reply, saves the Purchase with DataManager, reports every outcome
 * through IAP.onPurchase and finishes. getRemainTransactions and consumeItems only read and remove
 * those saved purchases.
 */
package net.zalvovan.m.billing.raven.impl.tw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mol.payment.MOLPayment;
import com.mol.payment.PaymentListener;

import java.util.List;
import java.util.Set;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;
import org.json.JSONObject;

public class MOLWalletIAP extends Activity implements IIAP {
	private static final String TAG = "MOLWalletIAP";

	/**
	 * These fields are the Activity's purchase state, filled by checkingIntentData and
	 * purchase(String). The asynchronous query callback reads them again to check the reply.
	 */
	private String applicationId;
	private String accessToken;
	private String itemId;
	private String itemInfo;
	private long transactionId;
	private int amount;

	/**
	 * Copies the extras into fields and returns true only when appid is non-empty, transactionId
	 * is non-zero and itemInfo is non-empty. A missing transactionId reads as 0 from
	 * Bundle.getLong. Only the first failed check is logged.
	 */
	private boolean checkingIntentData(Bundle bundle) {
		boolean result = false;
		applicationId = bundle.getString("appid");
		transactionId = bundle.getLong("transactionId");
		itemInfo = bundle.getString("itemInfo");

		if (applicationId == null || applicationId.length() == 0) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
		} else if (0 == transactionId) {
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
		} else if (itemInfo == null || itemInfo.length() == 0) {
			IAP.logIAP(TAG, "ProductInfo is empty. Close this Activity.");
		} else {
			result = true;
		}

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, "MOLWalletIAP onCreate");
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A missing extras bundle is reported like invalid extras, as PARAMETER_INVALIDATE, and
		// onBackPressed closes the Activity.
		if (null != bundle) {
			if (checkingIntentData(bundle)) {
				purchase(itemInfo);
			} else {
				IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
				IAP.onPurchase(result, null);
				onBackPressed();
			}
		} else {
			IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(result, null);
			onBackPressed();
		}
	}

	/**
	 * Parses the item JSON into MOLWallet store data; a JSONException reports EXCEPTION_OCCURE and
	 * ends the Activity before any payment starts.
	 */
	private void purchase(String productInfo) {
		ItemInfomation.MOLWallet storeData = null;
		try {
			ItemInfomation productInfomation = new ItemInfomation();
			storeData = productInfomation.new MOLWallet(productInfo);
		} catch (JSONException e) {
			IAPResult result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE);
			IAP.onPurchase(result, null);
			finish();
			return;
		}

		accessToken = storeData.getAccessToken();
		itemId = storeData.getProductId();
		// The amount is kept as an int field so paymentQuery can compare it with the amount in the
		// query reply.
		amount = Integer.parseInt(storeData.getAmount());

		MOLPayment payIt = new MOLPayment(this, accessToken, applicationId);
		Bundle bundle = new Bundle();
		// The transactionId is sent as a decimal string reference, e.g. 12345 becomes "12345".
		// paymentQuery sends the same reference and parses the reply's referenceId back to match
		// it.
		bundle.putString("referenceId", Long.toString(transactionId));
		bundle.putInt("amount", amount);
		bundle.putString("currencyCode", storeData.getCurrencyCode());
		bundle.putString("description", itemId);
		bundle.putString("customerId", storeData.getUserNo());

		PaymentListener payListener = new PaymentListener() {
			@Override
			public void onBack(int action, Bundle bundle) {
				String code, msg;

				IAP.logIAP(TAG, "pay response : " + bundle.toString());
				code = bundle.getString("result");
				// Only result "A10000" goes on to paymentQuery, and the Activity stays open until
				// the query callback finishes it. Any other code reports MARKET_ERROR with the
				// message "code : resultInfo", e.g. "B1 : fail".
				if (code.equalsIgnoreCase("A10000")) {
					paymentQuery();
				} else {
					msg = bundle.getString("resultInfo");
					IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), code + " : " + msg), null);
					finish();
				}
			}
		};
		// If walletPay throws, EXCEPTION_OCCURE is reported and the Activity finishes, because no
		// callback will follow.
		try {
			payIt.walletPay(this, bundle, payListener);
		} catch (Exception e) {
			IAPResult result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE);
			IAP.onPurchase(result, null);
			finish();
		}

	}

	/**
	 * Asks for the payment state by the same reference, using a new MOLPayment built from the
	 * token and application id saved by purchase(String).
	 */
	private void paymentQuery() {
		MOLPayment payIt = new MOLPayment(this, accessToken, applicationId);

		Bundle outSideInfo = new Bundle();
		outSideInfo.putString("referenceId", Long.toString(transactionId));

		PaymentListener queryListener = new PaymentListener() {
			@Override
			public void onBack(int action, Bundle bundle) {
				IAP.logIAP(TAG, "query response : " + bundle.toString());

				String code, msg;
				String paymentId = null;
				IAPResult result = null;
				PurchaseImpl purchase = null;

				code = bundle.getString("result");
				if (code.equalsIgnoreCase("A10000")) {
					paymentId = bundle.getString("paymentId");

					// the payment must match the requested transaction and amount
					String referenceId = bundle.getString("referenceId");
					int bAmount = bundle.getInt("amount");
					// The payment is accepted only when the reference parses to transactionId, the
					// amount equals the one sent and paymentId is non-empty. Sent 12345 and 100
					// with reply "12345", 100 and "P1" gives RESPONSE_OK. Any mismatch gives
					// PARAMETER_INVALIDATE with no purchase.
					if (Long.parseLong(referenceId) == transactionId && amount == bAmount && paymentId != null && paymentId.length() > 0) {
						result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
						// The whole query reply is stored as JSON purchase data. The purchase is
						// saved before it is reported, so getRemainTransactions returns it until
						// consumeItems removes it.
						purchase = new PurchaseImpl(getStoreType().getType(), applicationId, transactionId, itemId, paymentId,
								makePurchaseData(bundle), "");
						saveTransaction(purchase);
					} else {
						result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
					}
				} else {
					msg = bundle.getString("resultInfo");
					result = new IAPResult(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), code + " : " + msg);
				}
				// Every query outcome is reported here with a null purchase unless the reply was
				// accepted, and then the Activity finishes.
				IAP.onPurchase(result, purchase);
				finish();
			}
		};

		try {
			payIt.paymentQuery(this, outSideInfo, queryListener, false);
		} catch (Exception e) {
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE), null);
			finish();
		}

	}

	/**
	 * Copies each key and value of the reply bundle into a JSON object. An entry that put rejects
	 * is skipped, so the result may hold fewer keys than the bundle.
	 */
	private String makePurchaseData(Bundle data) {
		JSONObject json = new JSONObject();
		Set<String> keys = data.keySet();
		for (String key : keys) {
			try {
				json.put(key, data.get(key));
			} catch (JSONException e) {
			}
		}

		IAP.logIAP(TAG, "pay json : " + json.toString());
		return json.toString();
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.MOLWallet;
	}

	/**
	 * A null or empty applicationId gives PARAMETER_INVALIDATE, otherwise the id is stored. MOL
	 * test mode is switched on whenever IAP is debuggable, whatever the result. The listener is
	 * called before returning.
	 */
	@Override
	public void initialize(Context applicationContext, String applicationId, OnInitializeListener listener) {
		IAPResult result = null;

		if (applicationId == null) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else if (applicationId.length() == 0) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else {
			this.applicationId = applicationId;
			result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		}

		if (IAP.getDebuggable())
			MOLPayment.setTestMode(true);

		listener.onInitialize(result);
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		IAPResult result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		List<Purchase> purchases = DataManager.loadTransactions(context);
		listener.onGetRemainTransactions(result, purchases);
	}

	@Override
	public void consumeItems(Context context, List<Purchase> list, OnConsumeItemsListener listener) {
		DataManager.removeTransactions(context, list);
		IAPResult result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		listener.onConsumeItems(result);
	}

	@Override
	public void purchase(Activity activity, long transactionId, String productId, OnPurchaseListener listener) {
		IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.NO_SUPPORTED_API), null);
	}

	@Override
	public void purchase(Activity activity, String productInfo, long transactionId, OnPurchaseListener listener) {
		IAPResult result = null;
		try {
		ItemInfomation productInfomation = new ItemInfomation(productInfo);
		this.applicationId = productInfomation.getApplicationId();
		} catch (JSONException e) {
			e.printStackTrace();
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(result, null);
			return;
		}

		if (0 == transactionId) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else if (applicationId == null || applicationId.length() == 0) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else if (productInfo == null || productInfo.length() == 0) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}

		if (result != null) {
			IAP.onPurchase(result, null);
		} else {
			// These extra keys must match the ones checkingIntentData reads, or the new Activity
			// rejects the request.
			Intent intent = new Intent(activity, MOLWalletIAP.class);
			intent.putExtra("appid", applicationId);
			intent.putExtra("transactionId", transactionId);
			intent.putExtra("itemInfo", productInfo);
			activity.startActivity(intent);
		}
	}

	private void saveTransaction(Purchase purchaseData) {
		// Uses the application context so the saved transaction does not depend on this Activity.
		Context context = getApplicationContext();
		DataManager.saveTransaction(context, purchaseData);
	}
}
