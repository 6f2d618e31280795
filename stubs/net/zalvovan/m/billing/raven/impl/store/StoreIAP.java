/*
 * Stand-in for the GooglePlay, TStore and NStore billing services, which can't be had here.
 * Nothing is paid unless a test's own call to setPaid(true) says so; a paid purchase is saved
 * through DataManager, so getRemainTransactions and consumeItems work on it.
 */
package net.zalvovan.m.billing.raven.impl.store;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.UUID;

import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreIAP implements IIAP {
	private static boolean paid = false;

	private final StoreType type;

	public StoreIAP(StoreType type) {
		this.type = type;
	}

	/** For tests only: whether the store's user pays. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	@Override
	public StoreType getStoreType() {
		return type;
	}

	@Override
	public void initialize(Context applicationContext, String applicationId, OnInitializeListener listener) {
		boolean valid = applicationId != null && applicationId.length() > 0;
		listener.onInitialize(new IAPResult(valid ? IAPResult.IAPResponse.RESPONSE_OK
				: IAPResult.IAPResponse.PARAMETER_INVALIDATE));
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		listener.onGetRemainTransactions(new IAPResult(IAPResult.IAPResponse.RESPONSE_OK),
				DataManager.loadTransactions(context));
	}

	@Override
	public void consumeItems(Context context, List<Purchase> list, OnConsumeItemsListener listener) {
		DataManager.removeTransactions(context, list);
		listener.onConsumeItems(new IAPResult(IAPResult.IAPResponse.RESPONSE_OK));
	}

	@Override
	public void purchase(Activity activity, long transactionId, String productId, OnPurchaseListener listener) {
		listener.onPurchase(new IAPResult(IAPResult.IAPResponse.NO_SUPPORTED_API), null);
	}

	@Override
	public void purchase(Activity activity, String productInfo, long transactionId, OnPurchaseListener listener) {
		if (productInfo == null || transactionId == 0) {
			listener.onPurchase(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE), null);
		} else if (!paid) {
			listener.onPurchase(new IAPResult(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), "not paid"), null);
		} else {
			try {
				Purchase purchase = new PurchaseImpl(type.getType(), new ItemInfomation(productInfo).getApplicationId(),
						transactionId, new JSONObject(productInfo).optString("productId"), UUID.randomUUID().toString(),
						productInfo, "");
				DataManager.saveTransaction(activity, purchase);
				listener.onPurchase(new IAPResult(IAPResult.IAPResponse.RESPONSE_OK), purchase);
			} catch (JSONException e) {
				listener.onPurchase(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE), null);
			}
		}
	}
}
