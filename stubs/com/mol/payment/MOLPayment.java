/*
 * Stand-in for the MOL Wallet payment service, which can't be had here. Nothing is paid unless a
 * test's own call to setPaid(true) says so; then walletPay records the payment under its
 * reference id and paymentQuery answers from that record. A reference id that was paid before
 * keeps its first payment.
 */
package com.mol.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class MOLPayment {
	private static final int ACTION_PAY = 1;
	private static final int ACTION_QUERY = 2;
	private static final String SUCCESS = "A10000";

	private static boolean paid = false;
	private static boolean testMode = false;
	private static final Map<String, Bundle> payments = new HashMap<String, Bundle>();

	public MOLPayment(Context context, String accessToken, String applicationId) {
	}

	public static void setTestMode(boolean isTestMode) {
		testMode = isTestMode;
	}

	/** For tests only: whether the wallet's owner pays. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void walletPay(Activity activity, Bundle bundle, PaymentListener listener) throws Exception {
		String referenceId = bundle.getString("referenceId");
		Bundle answer = new Bundle();
		if (!paid) {
			answer.putString("result", "E20001");
			answer.putString("resultInfo", "payment was not made");
		} else {
			synchronized (payments) {
				if (!payments.containsKey(referenceId)) {
					Bundle payment = new Bundle(bundle);
					payment.putString("paymentId", (testMode ? "TEST" : "MOL") + (payments.size() + 1));
					payments.put(referenceId, payment);
				}
				answer.putAll(payments.get(referenceId));
			}
			answer.putString("result", SUCCESS);
		}
		listener.onBack(ACTION_PAY, answer);
	}

	public void paymentQuery(Activity activity, Bundle bundle, PaymentListener listener, boolean showProgress)
			throws Exception {
		Bundle answer = new Bundle();
		synchronized (payments) {
			Bundle payment = payments.get(bundle.getString("referenceId"));
			if (payment == null) {
				answer.putString("result", "E30001");
				answer.putString("resultInfo", "no payment for this reference id");
			} else {
				answer.putAll(payment);
				answer.putString("result", SUCCESS);
			}
		}
		listener.onBack(ACTION_QUERY, answer);
	}
}
