/*
 * Contract that one store's billing must meet. Every method except getStoreType reports through a
 * listener argument instead of a return value. The listeners carry an IAPResult, and the
 * remaining-transactions and purchase callbacks also carry Purchase objects.
 */
package net.zalvovan.m.billing.raven;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.StoreType;

/**
 * One store's billing, created by IAPFactory and driven through the static IAP entry points.
 */
public interface IIAP {
	StoreType getStoreType();

	void initialize(Context applicationContext, String applicationId, OnInitializeListener listener);

	void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener);

	void consumeItems(Context context, List<Purchase> list, OnConsumeItemsListener listener);

	/**
	 * There are two purchase overloads. This one takes a product id after the transaction id; the
	 * other takes a productInfo string before it.
	 */
	void purchase(Activity activity, long transactionId, String productId, OnPurchaseListener listener);

	void purchase(Activity activity, String productInfo, long transactionId, OnPurchaseListener listener);
}
