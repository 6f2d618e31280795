/*
 * Receives the answer of either IIAP.purchase overload: the result and the purchase that was made.
 */
package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.IAPResult;

public interface OnPurchaseListener {
	void onPurchase(IAPResult result, Purchase purchase);
}
