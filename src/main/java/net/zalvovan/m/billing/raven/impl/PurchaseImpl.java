/*
 * Holds the seven fields of one store purchase and converts them to and from a flat JSON object
 * with the same key names. DataManager stores the output of toJSONString and reads it back through
 * the String constructor.
 */
package net.zalvovan.m.billing.raven.impl;

import net.zalvovan.m.billing.raven.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as a store reports it; toJSONString gives the form that DataManager saves and the
 * game server verifies, and the JSON constructor reads it back.
 */
public class PurchaseImpl implements Purchase {
	/**
	 * Every field starts as "" or 0, so an instance from the empty constructor still serializes to
	 * a full seven-key object.
	 */
	private String storeType = "";
	private String applicationId = "";
	private long transactionId = 0;
	private String itemId = "";
	private String paymentId = "";
	private String purchaseData = "";
	private String signature = "";

	public PurchaseImpl() {
	}

	public PurchaseImpl(String storeType, String applicationId, long transactionId, String itemId, String paymentId,
			String purchaseData, String signature) {
		this.storeType = storeType;
		this.applicationId = applicationId;
		this.transactionId = transactionId;
		this.itemId = itemId;
		this.paymentId = paymentId;
		this.purchaseData = purchaseData;
		this.signature = signature;
	}

	/**
	 * transactionId is required: getLong throws JSONException when it is missing, which makes
	 * DataManager.loadTransactions skip the entry. The other keys fall back to "".
	 */
	public PurchaseImpl(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		storeType = obj.optString("storeType");
		applicationId = obj.optString("applicationId");
		transactionId = obj.getLong("transactionId");
		itemId = obj.optString("itemId");
		paymentId = obj.optString("paymentId");
		purchaseData = obj.optString("purchaseData");
		signature = obj.optString("signature");
	}

	@Override
	public long getTransactionId() {
		return transactionId;
	}

	/**
	 * DataManager keys an entry by the id at the moment it is saved, so an entry saved before this
	 * change stays under its old key.
	 */
	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}

	@Override
	public String toJSONString() {
		// put drops a key whose value is null, and the JSON constructor then reads that key as "".
		// For example, a null signature round-trips to "".
		JSONObject json = new JSONObject();
		try {
			json.put("storeType", storeType);
			json.put("applicationId", applicationId);
			json.put("transactionId", transactionId);
			json.put("itemId", itemId);
			json.put("paymentId", paymentId);
			json.put("purchaseData", purchaseData);
			json.put("signature", signature);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
