/*
 * Receives the outcome of IIAP.consumeItems; the call succeeded when result.isSuccess() is true.
 */
package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.refer.IAPResult;

public interface OnConsumeItemsListener {
	void onConsumeItems(IAPResult result);
}
