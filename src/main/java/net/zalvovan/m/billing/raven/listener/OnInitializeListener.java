/*
 * Receives the answer of IIAP.initialize as one IAPResult, which is a success when its response is
 * 0.
 */
package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.refer.IAPResult;

public interface OnInitializeListener {
	void onInitialize(IAPResult result);
}
