/*
 * Parses product-info JSON strings. The outer class reads only applicationId, while the inner
 * MOLWallet class reads the five values of a wallet payment. The userNo value is read from the key
 * "accountSeq".
 */
package net.zalvovan.m.billing.raven.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the product JSON that PurchaseData.toJSONString builds; a missing key reads as "".
 */
public class ItemInfomation {
	private String applicationId = "";

	public ItemInfomation() {
	}

	public ItemInfomation(String productInfo) throws JSONException {
		applicationId = new JSONObject(productInfo == null ? "" : productInfo).optString("applicationId");
	}

	public String getApplicationId() {
		return applicationId;
	}

	/**
	 * The values a MOL Wallet payment needs.
	 */
	public class MOLWallet {
		private String accessToken;
		private String productId;
		private String amount;
		private String currencyCode;
		private String userNo;

		/**
		 * MOLWallet is an inner, non-static class, so an instance needs an enclosing
		 * ItemInfomation, e.g. info.new MOLWallet(json). A key missing from the JSON reads as "".
		 */
		public MOLWallet(String productInfo) throws JSONException {
			JSONObject json = new JSONObject(productInfo);
			accessToken = json.optString("accessToken");
			productId = json.optString("productId");
			amount = json.optString("amount");
			currencyCode = json.optString("currencyCode");
			userNo = json.optString("accountSeq");
		}

		public String getAccessToken() {
			return accessToken;
		}

		public String getProductId() {
			return productId;
		}

		public String getAmount() {
			return amount;
		}

		public String getCurrencyCode() {
			return currencyCode;
		}

		public String getUserNo() {
			return userNo;
		}
	}
}
